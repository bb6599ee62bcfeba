/*
 * Stores a few app-wide values in one SharedPreferences file named by SP_NAME: a goods comment
 * upload date, an entry visibility flag, a config modification marker, the last upgrade time and a
 * host environment code. Each setter and getter pair opens the file through getSharedPreferences,
 * which picks the open mode from the static SP_MODE. A setter writes one key with commit(), and a
 * getter reads that key back with a default supplied by the caller.
 */
package com.lanravo.hehua.MaMaHelp.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.lang.reflect.Field;

/**
 * SharedPreferences封装类
 */
public final class SPManager {

    /**********************另外一个主要的SP文件，常用信息可保存到这里***********************/
    public static final String SP_NAME = "SPManager";

    /**
     * Stored as a long, so it must be read with getLong. Until the setter has run, the getter
     * returns the caller's defValue.
     */
    private static final String SP_KEY_UPLOAD_GOODSCOMMENT_DATE = "UpLoadGoodsCommentDate";

    public static void setUpLoadGoodsCommentDate(Context context , long date){
        SharedPreferences sp = getSharedPreferences(context, SP_NAME);
        // commit() writes to disk synchronously before it returns. Its boolean result is dropped,
        // so callers are not told whether the write succeeded.
        sp.edit().putLong(SP_KEY_UPLOAD_GOODSCOMMENT_DATE, date).commit();
    }

    public static long getUpLoadGoodsCommentDate(Context context , long defValue){
        SharedPreferences sp = getSharedPreferences(context, SP_NAME);
        return sp.getLong(SP_KEY_UPLOAD_GOODSCOMMENT_DATE, defValue);
    }


    /**
     * One mutable mode shared by every open. It starts as MODE_PRIVATE and is replaced by the
     * reflected multi-process value once that lookup succeeds.
     */
    private static int SP_MODE = Context.MODE_PRIVATE;

    private static SharedPreferences getSharedPreferences(Context context, String sharedPreferencesName) {
        /** 默认MODE_MULTI_PROCESS，便于此应用的其他组件获取SharedPreferences的值 */
        if (SP_MODE == Context.MODE_PRIVATE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                // The constant is read by reflection, and getInt(null) works because the field is
                // static.
                Field mode = Context.class.getDeclaredField("MODE_MULTI_PROCESS");
                mode.setAccessible(true);
                SP_MODE = mode.getInt(null);
            } catch (NoSuchFieldException e) {
                // 取不到时保持默认模式
            } catch (IllegalAccessException e) {
                // 取不到时保持默认模式
            }
        }
        // Every accessor in this class passes the same name and the current mode, so they all
        // share one file.
        return context.getSharedPreferences(sharedPreferencesName, SP_MODE);
    }

    /** -----------------------------------------我的麻辣豆入口--------------------------------------- **/
    private static final String SP_KEY_SHOW_MYSPICYBEANS_ENTRY = "ShowMySpicyBeansEntry";

    /**
     * Any int is stored as given. The class attaches no meaning to particular values.
     */
    public static void setShowMySpicyBeansEntry(Context context, int show) {
        SharedPreferences sp = getSharedPreferences(context, SP_NAME);
        sp.edit().putInt(SP_KEY_SHOW_MYSPICYBEANS_ENTRY, show).commit();
    }

    public static int getShowMySpicyBeansEntry(Context context, int defValue) {
        SharedPreferences sp = getSharedPreferences(context, SP_NAME);
        return sp.getInt(SP_KEY_SHOW_MYSPICYBEANS_ENTRY, defValue);
    }

    /** -----------------------------------------配置文件更新记录--------------------------------------- **/
    private static final String SP_KEY_CONFIG_LASTMODIFY = "ConfigLastModify";

    /**
     * The marker is kept as an opaque string and compared by nobody here.
     */
    public static void setConfigLastModify(Context context, String configLastModify) {
        SharedPreferences sp = getSharedPreferences(context, SP_NAME);
        sp.edit().putString(SP_KEY_CONFIG_LASTMODIFY, configLastModify).commit();
    }

    public static String getConfigLastModify(Context context, String defValue) {
        SharedPreferences sp = getSharedPreferences(context, SP_NAME);
        return sp.getString(SP_KEY_CONFIG_LASTMODIFY, defValue);
    }

    /** -----------------------------------------应用升级记录--------------------------------------- **/
    // 上次升级时间
    private static final String SP_KEY_LAST_UPGRADE_TIME = "LastUpgradeTime";

    public static void setLastUpgradeTime(Context context, long getLastUpgradeTime) {
        SharedPreferences sp = getSharedPreferences(context, SP_NAME);
        sp.edit().putLong(SP_KEY_LAST_UPGRADE_TIME, getLastUpgradeTime).commit();
    }

    public static long getLastUpgradeTime(Context context, long defValue) {
        SharedPreferences sp = getSharedPreferences(context, SP_NAME);
        return sp.getLong(SP_KEY_LAST_UPGRADE_TIME, defValue);
    }

    /** -----------------------------------------主机环境--------------------------------------- **/
    private static final String SP_KEY_HOSTENVIRONMENT = "HostEnvironment";

    /**
     * The environment is stored as an int code. Its values are interpreted by the callers.
     */
    public static void setHostEnvironment(Context context, int hostenvironment) {
        SharedPreferences sp = getSharedPreferences(context, SP_NAME);
        sp.edit().putInt(SP_KEY_HOSTENVIRONMENT, hostenvironment).commit();
    }

    public static int getHostEnvironment(Context context, int defValue) {
        SharedPreferences sp = getSharedPreferences(context, SP_NAME);
        return sp.getInt(SP_KEY_HOSTENVIRONMENT, defValue);
    }

}
