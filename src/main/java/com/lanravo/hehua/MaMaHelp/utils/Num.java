/*
 * Exposes one native method, getNum, backed by the library named "wz".
 */
package com.lanravo.hehua.MaMaHelp.utils;

public class Num {
	
	static{
		LibraryLoader.loadLibrary("wz");
	}
	
	 public native String getNum();
}
