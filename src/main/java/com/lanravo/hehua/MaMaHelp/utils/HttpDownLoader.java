/*
 * Downloads a URL over HttpURLConnection, either as text or as a file written through
 * MyFileUtils.inputSD. Each method opens its own connection and closes its stream in a finally
 * block. Both store the parsed URL in a shared field.
 */
package com.lanravo.hehua.MaMaHelp.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownLoader {
	private URL url = null;
	/**
	 * 下载网络上的文件内容，并以String返回
	 * @param urlString：请求网址
	 * @return
	 */
	public String downLoadText(String urlString) {
		// The lines are joined without their line breaks, so a body of "a\nb" comes back as "ab".
		// On any exception, whatever was read so far is returned, which may be "".
		StringBuffer sb = new StringBuffer();
		BufferedReader br =null;
		try {
			url = new URL(urlString);
			HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();
			br = new BufferedReader(new InputStreamReader(
					urlConn.getInputStream()));
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(br!=null){
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		}
		return sb.toString();
	}
	
	/**
	 * 
	 * @param urlString：网络文件位置
	 * @param path：文件保存目录
	 * @param filename：文件名
	 * @return
	 */
	public int downLoadFile(String urlString, String path, String filename) {
		InputStream is = null;
		MyFileUtils fileUtil = new MyFileUtils();
		// The method returns 0 on success and -1 when opening or reading throws IOException, or
		// when inputSD returns null.
		int result_err = -1;
		try {
			url = new URL(urlString);
			HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();
			is = urlConn.getInputStream();
			Log.v("tag", "strurl"+urlString+"path"+path+"fileName"+filename+"inputstream"+is);
			File resultFile = fileUtil.inputSD(path, filename, is);
			if (resultFile == null) {
				return result_err;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return result_err;
		}finally {
			if(is!=null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return 0;
	}
}
