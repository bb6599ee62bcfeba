/*
 * Loads native library wz at class initialization and exposes native getNum.
 */
package com.lanravo.hehua.MaMaHelp.domain;

public class Num {
    public native String getNum();

    static {
        System.loadLibrary("wz");
    }
}
