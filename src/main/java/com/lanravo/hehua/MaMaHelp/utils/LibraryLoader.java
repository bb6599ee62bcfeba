/*
 * Loads a native library by name and reports the outcome as a boolean instead of throwing.
 */
package com.lanravo.hehua.MaMaHelp.utils;

import android.text.TextUtils;
import android.util.Log;

public class LibraryLoader {
	
	private static final String TAG = LibraryLoader.class.getSimpleName();

	public static boolean loadLibrary(String libname) {
		boolean isLoad = true;
		// A null or empty name returns false without calling System.loadLibrary. Load errors are
		// logged and turned into false.
		if(TextUtils.isEmpty(libname)) {
			Log.e(TAG, libname + " is Empty !!!");
			isLoad = false;
		}else {
			try {
				System.loadLibrary(libname);
			} catch (UnsatisfiedLinkError ule) {
				isLoad = false;
				ule.printStackTrace();
				Log.e(TAG, libname + " library could not be loaded !");
			} catch (Exception e) {
				isLoad = false;
				e.printStackTrace();
				Log.e(TAG, libname + " library could not be loaded !");
			}
		}
		
		return isLoad;
	}

}
