/*
 * Posts a Weibo status made of text and a picture, which can come from a file path, a caller's
 * bitmap, the app launcher icon, or an image URL. Each upload method follows the same path: get a
 * token from getOauth2AccessToken, check the picture input, cut long text, call StatusesAPI, and
 * turn the listener callback into a Message for the caller's Handler. With no token, a failure
 * message is sent at once. When the picture input is null, no request is made and nothing is sent.
 * Every upload overwrites the shared static token field.
 */
package com.dalrolor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dalrolor.R;
import com.dalrolor.sinaweibo.StatusesAPI;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.weibo.net.Token;
import com.weibo.net.Weibo;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaWeiboTools {
    /**
     * Passed to sendMessgeHandler on success; the resulting Message then has what 1, and any
     * failure gives what 0.
     */
    public static final int RESULT_OK_CODE = 1;
    /**
     * Process-wide cache filled by getOauth2AccessToken. It is rebuilt on every call, so a later
     * Weibo login or a changed sina_token replaces it.
     */
    private static Oauth2AccessToken o2AccessToken;

    /**
     * 上传消息和图片
     * @param context
     * @param uploadText
     * @param picPath 图片的路径
     * @param shareWeiboHandler
     */
    public static void upload(Context context, String uploadText, String picPath, final Handler shareWeiboHandler) {
        Logcat.d("appKey = " + Weibo.getAppKey());
        Logcat.d("appKey = YOUR_WEIBO_APP_KEY");
        // Null here means neither the Weibo session nor the saved preferences hold a token. The
        // local variable shadows the static field, which getOauth2AccessToken has already set to
        // the same object.
        final Oauth2AccessToken o2AccessToken = getOauth2AccessToken(context);
        if (o2AccessToken != null) {
            // Only the expiry and whether the token is empty are logged, never the token text.
            Logcat.d("o2AccessToken = " + o2AccessToken.getExpiresTime());
            Logcat.d("getToken is empty ?  = " + TextUtils.isEmpty(o2AccessToken.getToken()));
            // A null result from HehuaUtils.parseBitmap ends the call without any message to the
            // Handler.
            Bitmap bmUpload = HehuaUtils.parseBitmap(picPath);
            if (bmUpload != null) {
                // 如果文字过长，内容会被截取。
                String s = uploadText;
                // Text over 140 characters keeps only its first 139: a 200-character text is sent
                // as 139 characters, while one of exactly 140 is sent whole. Null text is passed
                // on unchanged.
                if (uploadText != null && uploadText.length() > 140) {
                    s = uploadText.substring(0, 139);
                }
                // StatusesAPI receives the app key and the token, performs the request and reports
                // back through the listener.
                StatusesAPI mStatusesAPI = new StatusesAPI(context, "YOUR_WEIBO_APP_KEY", o2AccessToken);
                mStatusesAPI.upload(s, bmUpload, null, null, new RequestListener() {
                    // Each request has its own flag. After onComplete sets it, the next error on
                    // the same listener is not reported as a failure.
                    private boolean isShareOK = false;

                    @Override
                    public void onWeiboException(WeiboException wbException) { // 微博返回的错误
                        Logcat.d("exception = " + wbException.getMessage());
                        if (!isShareOK) {
                            // parserCode pulls error_code out of the JSON error text; it returns 0
                            // when the field is absent or the text cannot be parsed.
                            sendMessgeHandler(shareWeiboHandler, parserCode(wbException.getMessage()), false);
                        }
                        // Clearing the flag means any further error on this listener would be
                        // reported.
                        isShareOK = false;  // 更正状态
                    }

                    @Override
                    public void onComplete(String respSuccecc) { // 发表成功
                        Logcat.d("response = " + respSuccecc);
                        isShareOK = true;
                        // Sends a Message with what 1.
                        sendMessgeHandler(shareWeiboHandler, RESULT_OK_CODE, true);
                    }
                });
            }
        } else {
            // Without a token, the Handler gets what 0 at once and no network call is made.
            sendMessgeHandler(shareWeiboHandler, 0, false);
        }
    }

    /**
     * 上传消息，附带应用图标
     * @param context
     * @param uploadText
     * @param shareWeiboHandler
     */
    public static void upload(Context context, String uploadText, final Handler shareWeiboHandler) {
        Logcat.d("appKey = " + Weibo.getAppKey());
        Logcat.d("appKey = YOUR_WEIBO_APP_KEY");
        final Oauth2AccessToken o2AccessToken = getOauth2AccessToken(context);
        if (o2AccessToken != null) {
            Logcat.d("o2AccessToken = " + o2AccessToken.getExpiresTime());
            Logcat.d("getToken is empty ?  = " + TextUtils.isEmpty(o2AccessToken.getToken()));
            // The app launcher icon, decoded from resources, is attached as the picture; a null
            // decode ends the call with no Handler message.
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.hehua_logo_launcher);
            if (bmp != null) {
                // 如果文字过长，内容会被截取。
                String s = uploadText;
                // Uses the same cut as the other upload methods: over 140 characters becomes the
                // first 139.
                if (uploadText != null && uploadText.length() > 140) {
                    s = uploadText.substring(0, 139);
                }
                StatusesAPI mStatusesAPI = new StatusesAPI(context, "YOUR_WEIBO_APP_KEY", o2AccessToken);
                mStatusesAPI.upload(s, bmp, null, null, new RequestListener() {
                    // Same per-request flag rule as the path-based upload.
                    private boolean isShareOK = false;
                    @Override
                    public void onWeiboException(WeiboException wbException) { // 微博返回的错误
                        Logcat.d("exception = " + wbException.getMessage());
                        if (!isShareOK) {
                            sendMessgeHandler(shareWeiboHandler, parserCode(wbException.getMessage()), false);
                        }
                        isShareOK = false;
                    }

                    @Override
                    public void onComplete(String respSuccecc) { // 发表成功
                        Logcat.d("response = " + respSuccecc);
                        isShareOK = true;
                        sendMessgeHandler(shareWeiboHandler, RESULT_OK_CODE, true);
                    }
                });
            }
        } else {
            // No token gives an immediate what 0 message.
            sendMessgeHandler(shareWeiboHandler, 0, false);
        }
    }

    /**
     * 上传消息和图片
     * @param context
     * @param uploadText
     * @param bmUpload 图片
     * @param shareWeiboHandler
     */
    public static void uploadBitmap(Context context, String uploadText, Bitmap bmUpload,  final Handler shareWeiboHandler) {
        Logcat.d("appKey = " + Weibo.getAppKey());
        Logcat.d("appKey = YOUR_WEIBO_APP_KEY");
        final Oauth2AccessToken o2AccessToken = getOauth2AccessToken(context);
        if (o2AccessToken != null) {
            Logcat.d("o2AccessToken = " + o2AccessToken.getExpiresTime());
            Logcat.d("getToken is empty ?  = " + TextUtils.isEmpty(o2AccessToken.getToken()));
            // The caller's bitmap is uploaded as given; a null bitmap ends the call without any
            // Handler message.
            if (bmUpload != null) {
                // 如果文字过长，内容会被截取。
                String s = uploadText;
                // Same 139-character cut for text longer than 140.
                if (uploadText != null && uploadText.length() > 140) {
                    s = uploadText.substring(0, 139);
                }
                StatusesAPI mStatusesAPI = new StatusesAPI(context, "YOUR_WEIBO_APP_KEY", o2AccessToken);
                mStatusesAPI.upload(s, bmUpload, null, null, new RequestListener() {
                    private boolean isShareOK = false;
                    @Override
                    public void onWeiboException(WeiboException wbException) { // 微博返回的错误
                        Logcat.d("exception = " + wbException.getMessage());
                        if (!isShareOK) {
                            sendMessgeHandler(shareWeiboHandler, parserCode(wbException.getMessage()), false);
                        }
                        isShareOK = false; // 更正状态
                    }

                    @Override
                    public void onComplete(String respSuccecc) { // 发表成功
                        Logcat.d("response = " + respSuccecc);
                        isShareOK = true; // 更正状态
                        sendMessgeHandler(shareWeiboHandler, RESULT_OK_CODE, true);
                    }
                });
            }
        } else {
            sendMessgeHandler(shareWeiboHandler, 0, false);
        }
    }

    /**
     * 上传消息和图片网址
     * @param context
     * @param uploadText
     * @param picURL 图片网址
     * @param shareWeiboHandler
     */
    public static void uploadUrlText(Context context, String uploadText, String picURL,  final Handler shareWeiboHandler) {
        Logcat.d("appKey = " + Weibo.getAppKey());
        Logcat.d("appKey = YOUR_WEIBO_APP_KEY");
        final Oauth2AccessToken o2AccessToken = getOauth2AccessToken(context);
        if (o2AccessToken != null) {
            Logcat.d("o2AccessToken = " + o2AccessToken.getExpiresTime());
            Logcat.d("getToken is empty ?  = " + TextUtils.isEmpty(o2AccessToken.getToken()));
            // Only picURL is checked; a null URL means no request and no message.
            if (picURL != null) {
                // 如果文字过长，内容会被截取。
                String s = uploadText;
                if (uploadText != null && uploadText.length() > 140) {
                    s = uploadText.substring(0, 139);
                }
                StatusesAPI mStatusesAPI = new StatusesAPI(context, "YOUR_WEIBO_APP_KEY", o2AccessToken);
                // Sends the image address instead of image bytes. The three nulls after picURL are
                // passed straight to StatusesAPI.
                mStatusesAPI.uploadUrlText(s, picURL, null, null, null, new RequestListener() {
                    private boolean isShareOK = false;

                    @Override
                    public void onWeiboException(WeiboException wbException) { // 微博返回的错误
                        Logcat.d("exception = " + wbException.getMessage());
                        if (!isShareOK) {
                            sendMessgeHandler(shareWeiboHandler, parserCode(wbException.getMessage()), false);
                        }
                        isShareOK = false; // 更正状态
                    }

                    @Override
                    public void onComplete(String respSuccecc) { // 发表成功
                        Logcat.d("response = " + respSuccecc);
                        isShareOK = true; // 更正状态
                        sendMessgeHandler(shareWeiboHandler, RESULT_OK_CODE, true);
                    }
                });
            }
        } else {
            // No token gives an immediate what 0 message.
            sendMessgeHandler(shareWeiboHandler, 0, false);
        }

    }

    /**
     * 获取缓存的AccessToken；每次调用时由Weibo单例中的token重新创建，
     * 没有时使用保存的sina_token。
     * @param context
     * @return
     */
    public static Oauth2AccessToken getOauth2AccessToken(Context context) {
        // Reads the in-memory token from the Weibo singleton and the saved sina_token from the
        // default SharedPreferences; an unset preference reads as the empty string.
        Token token = Weibo.getInstance().mAccessToken;
        SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(context);
        String sinaToken = share.getString("sina_token", "");
        Logcat.d("token is null ?  = " + (token == null));
        Logcat.d("sinaToken is empty ?  = " + TextUtils.isEmpty(sinaToken));
        o2AccessToken = null;
        if (o2AccessToken == null) {
            // A Weibo session token wins and also carries its expiry. Otherwise a non-empty saved
            // string is used, with no expiry set. With neither, null is returned and also left in
            // the static field.
            if (token != null) { // 默认处理从微博那边获得的token
                o2AccessToken =  new Oauth2AccessToken();
                o2AccessToken.setToken(token.mToken);
                // mExpiresIn is handed to setExpiresTime unchanged; no unit conversion happens
                // here.
                o2AccessToken.setExpiresTime(token.mExpiresIn);
            } else if (!TextUtils.isEmpty(sinaToken)) { // 特殊状态
                o2AccessToken =  new Oauth2AccessToken();
                o2AccessToken.setToken(sinaToken);
            }
        }
        return o2AccessToken;
    }

    /**
     * Parses the exception message as a JSON object and reads error_code with optInt, which gives
     * 0 when the key is missing or not numeric. Text that is not a JSON object throws
     * JSONException, which is caught here, so the result is also 0. For example, {"error_code":7}
     * returns 7.
     */
    protected static int parserCode(String errJsonMsg) {
        int errCode = 0;
        try {
            JSONObject jo = new JSONObject(errJsonMsg);
            errCode = jo.optInt("error_code");
            Logcat.d("errCode = " + errCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errCode;
    }

    /**** 发送Handler ******/
    private static void sendMessgeHandler(final Handler shareWeiboHandler, int errCode, boolean isSuccess) {
        // A null Handler drops the result without any error.
        if (shareWeiboHandler != null) {
            // A new Message is built for each result. sendMessage queues it on the Handler's own
            // thread, so the receiver runs there rather than on the thread that delivered the
            // Weibo callback.
            Message msg = new Message();
            if (isSuccess) {
                msg.what = 1;
            } else {
                msg.what = 0;
            }
            shareWeiboHandler.sendMessage(msg);
        }
    }
}
