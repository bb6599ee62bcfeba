/*
 * Fetches URLs over HttpURLConnection, either reading a text body into one string or saving a
 * stream to a file through FileUtils. Errors are logged and turned into return values rather than
 * thrown: a partial or empty string, a null stream, or a status of 1, 0 or -1. The url field is
 * overwritten by each call, so calls share that state.
 */
package com.lanravo.hehua.MaMaHelp;

import android.content.Context;

import com.lanravo.hehua.MaMaHelp.utils.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpDownloader {
	private URL url = null;
	private Context mContext;

	/**
	 * 
	 * 根据URL下载文件,前提是这个文件当中的内容是文本,函数的返回值就是文件当中的内容 1.创建一个URL对象 2.通过URL对象,创建一个HttpURLConnection对象 3.得到InputStream 4.从InputStream当中读取数据
	 */
	public String download(String urlStr) {
		// readLine strips line terminators and the lines are appended without them, so a body of
		// "a\nb" comes back as "ab". If the connection fails, the result is whatever was read so
		// far, possibly "".
		StringBuffer sb = new StringBuffer();
		String line = null;
		BufferedReader buffer = null;
		try {
			url = new URL(urlStr);
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			buffer = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
			while ((line = buffer.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (buffer != null) {
					buffer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Returns 1 without downloading when path + fileName already exists, and 0 after a successful
	 * write. It returns -1 when the stream can't be opened, when the write returns null, or when
	 * anything throws. path is concatenated directly with fileName, so it needs its trailing
	 * separator, as in "dir/" + "a.txt".
	 */
	public int downFile(String urlStr, String path, String fileName, String tag) {
		InputStream inputStream = null;
		try {
			FileUtils fileUtils = new FileUtils();
			if (fileUtils.isFileExist(path + fileName)) {
				return 1;
			} else {
				
				inputStream = getInputStreamFromURL(urlStr);
				if (inputStream != null) {
					File resultFile = FileUtils.write2SDFromInput(path, fileName, inputStream, tag);
					if (resultFile == null) {
						return -1;
					}
				} else {
					return -1;
				}
			}
		} catch (Exception e) {
			
			e.printStackTrace();
			return -1;
		} finally {
			// Runs on every path, including the early returns, so an opened stream is always
			// closed.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return 0;
	}

	/**
	 * Returns null for a malformed URL or a failed connection, so callers must check for it, as
	 * downFile does.
	 */
	public InputStream getInputStreamFromURL(String urlStr) {
		InputStream inputStream = null;
		try {
			url = new URL(urlStr);
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			// requestType默认值就是GET，客户端向服务器发出请求，然后接受服务器响应，结果为文本
			urlConn.connect();
			inputStream = urlConn.getInputStream();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inputStream;
	}
}
