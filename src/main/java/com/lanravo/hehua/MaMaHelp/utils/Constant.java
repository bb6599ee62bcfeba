/*
 * Holds app-wide shared values: one image loader instance, default image sizes and display limits,
 * configuration keys, and lookups for platform app IDs. The width, height and limit fields are
 * mutable statics, so a write from any caller changes the value that every later reader sees. Each
 * ID getter compares the literal "lotus" against a series of strings. Because of that, only its
 * first branch can ever be taken.
 */
package com.lanravo.hehua.MaMaHelp.utils;

public class Constant {
    
    public static final String TEMP_HEAD_PATH = "tempHeadPath";//保存头像的图片名
    public static AsyncImageLoaders loaders = new AsyncImageLoaders();
    
    public static int width = 100;//预定显示的图片的宽高，默认为100
    public static int height = 100;
    public static int max = 8;//头像最多显示人数
    public static int msgBoardPhotoMax = 6;//评论图片上传最多张数
    
    public static final String CONFIG = "config";
    public static final String PARTNER_ID = "PARTNER_ID_PLACEHOLDER";
    
    /**
     * "lotus".equals("lotus") is always true, so every call returns the first ID and the later
     * branches and the empty-string fallback are never reached.
     */
    public static String getWX_APP_ID () {
        if ("lotus".equals("lotus")) {
            return "WX_APP_ID_PLACEHOLDER_1";
        } else if ("lotus".equals("lamall")) {
            return "WX_APP_ID_PLACEHOLDER_2";
        } else if ("lotus".equals("lmbang")) {
            return "WX_APP_ID_PLACEHOLDER_3";
        } else if ("lotus".equals("preg")) {
            return "WX_APP_ID_PLACEHOLDER_4";
        }
    	return "";
    }
    
    /**
     * As with the WeChat ID above, the first comparison always matches, so every call returns the
     * first value and the null fallback is never reached.
     */
    public static String getWXPay_App_ID() {
        if ("lotus".equals("lotus")) {
            return "WX_APP_ID_PLACEHOLDER_1";
        } else if ("lotus".equals("lamall")) {
            return "WX_APP_ID_PLACEHOLDER_5";
        } else if ("lotus".equals("lmbang")) {
            return "WX_APP_ID_PLACEHOLDER_6";
        } else if ("lotus".equals("preg")) {
            return "WX_APP_ID_PLACEHOLDER_7";
        }
    	return null;
    }
    
    /**
     * Every call returns the first branch's value. The last branch and the null fallback are never
     * reached.
     */
    public static String getQQAppID() {
        if ("lotus".equals("lotus")) {
            return "QQ_APP_ID_PLACEHOLDER";
        } else if ("lotus".equals("lamall")) {
            return "QQ_APP_ID_PLACEHOLDER";
        } else if ("lotus".equals("lmbang")) {
            return "QQ_APP_ID_PLACEHOLDER";
        } else if ("lotus".equals("preg")) {
            return "WX_APP_ID_PLACEHOLDER_7";
        }
    	return null;
    }
    public static final int UI_EVENT_BASE    = 0x100;            
    /**
     * 257 equals UI_EVENT_BASE + 1 (0x100 is 256), so this is the first event code after the base.
     */
    public static final int UI_EVENT_GET_NETWORD_DATA_FAILURE = 257;            

    public static class ShowMsgActivity    
    {        
        public static final String STitle = "showmsg_title";        
        public static final String SMessage = "showmsg_message";        
        public static final String BAThumbData = "showmsg_thumb_data";    
    }    

}
