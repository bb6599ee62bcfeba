/*
 * Resolves every path under lmbang/ on external storage. Callers pass paths relative to that
 * directory.
 */
package com.lanravo.hehua.MaMaHelp.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 数据目录（SD 卡上的 lmbang/）里的文件读写。
 */
public class FileUtils {

	/** 数据目录，以 "/" 结尾 */
	public static String getDataDirPATH() {
		// Rebuilt on every call from the current external storage path.
		return Environment.getExternalStorageDirectory().getPath() + "/lmbang/";
	}

	/** 数据目录下的 fileName 是否存在 */
	public boolean isFileExist(String fileName) {
		return new File(getDataDirPATH() + fileName).exists();
	}

	/**
	 * 把输入流写到数据目录下的 path/fileName，失败返回 null。
	 */
	public static File write2SDFromInput(String path, String fileName, InputStream input, String tag) {
		File dir = new File(getDataDirPATH() + path);
		// Creates any missing parent directories. A failure shows up as an IOException when the
		// file is opened.
		dir.mkdirs();
		File file = new File(dir, fileName);
		OutputStream output = null;
		try {
			output = new FileOutputStream(file);
			byte[] buffer = new byte[4 * 1024];
			int n;
			// Copies until end of stream. input is not closed here, so the caller still owns it.
			while ((n = input.read(buffer)) != -1) {
				output.write(buffer, 0, n);
			}
			output.flush();
		} catch (IOException e) {
			Logcat.e(tag, "写文件失败 " + file.getPath());
			// The partial file is removed so a later existence check does not find it.
			file.delete();
			return null;
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}
}
