/*
 * Signs users in with WeChat through the Tencent SDK and the WeChat OAuth web API. Constructing an
 * instance with a Context creates the IWXAPI handle and registers it. login() sends an
 * authorization request, and its code arrives later through an SDK callback rather than through
 * this class. That code is passed to the static loadUserInfo, which makes two blocking GETs: it
 * trades the code for an access token, then uses the token and openid to fetch the profile. The
 * profile is returned with the token fields copied in, and share() does nothing.
 */
package com.lanravo.hehua.MaMaHelp.manager.login;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrolor.wxapi.WXAccessToken;
import com.dalrolor.wxapi.WXUserMessage;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.weibo.net.Utility;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 腾讯妈妈登录和授权+资料（包括微信登录）步骤：
 * 1.调用login()发起授权，然后会有异步回调，传回授权成功后的一个code
 * 2.传回的code调用loadUserInfo(String code)，这是一个同步请求，直接返回用户信息资料
 * 3.拿着返回的用户信息资料去登录用户
 */
public class TencentMMLogin implements Login {

    /****************************************微信******************************************/
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String APP_SECRET = "YOUR_WX_APP_SECRET";

    /**
     * 获取用户个人信息的URL地址
     */
    public static final String WX_URL_USERINFO = "https://api.weixin.qq.com/sns/userinfo";
    /**
     * 微信接口基础地址
     */
    private static final String WX_URL_BASE = "https://api.weixin.qq.com";
    /**
     * 检验授权凭证的URL地址
     */
    public static final String WX_URL_AUT = WX_URL_BASE+"/sns/auth";
    public static final String WX_URL_REFRESH_TOKEN = WX_URL_BASE+"/sns/oauth2/refresh_token";
    public static final String WX_URL_ACCESS_TOKEN = WX_URL_BASE+"/sns/oauth2/access_token";
    public static final String WX_GRANT_TYPE = "authorization_code";
    /****************************************微信end******************************************/

    private IWXAPI api;

    /**
     * This constructor leaves api unset, so login() needs the Context constructor, while the
     * static loadUserInfo works either way.
     */
    public TencentMMLogin() {
    }

    public TencentMMLogin(Context context) {
        api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        // Registration with the app id happens once per instance, before any sendReq.
        api.registerApp(WX_APP_ID);
    }

    @Override
    public void login() {
	    SendAuth.Req req = new SendAuth.Req();
		// The snsapi_userinfo scope is what allows the later profile request. The state string is
		// sent back with the authorization response.
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_lmbang";
		api.sendReq(req);
    }

    @Override
    public void share() {

    }

    /**
     * 获取用户个人信息
     *
     * @param code 用户换取access_token的code，仅在ErrCode为0时有效
     */
    public static WXUserMessage loadUserInfo(String code) throws Exception {
        // The method blocks the calling thread for both requests. The values are joined into the
        // query without URL encoding, so code is inserted exactly as given.
        String getTokenUrl = WX_URL_ACCESS_TOKEN + "?appid=" + WX_APP_ID + "&secret=" + APP_SECRET + "&code=" + code + "&grant_type=" + WX_GRANT_TYPE;
        HttpResponse httpResponse = getHttpResponse(getTokenUrl);
        // The token body is decoded with the entity's charset or HttpClient's default, while the
        // profile below is read as UTF-8.
        String tokenResult = EntityUtils.toString(httpResponse.getEntity());
        Gson gson = new Gson();
        WXAccessToken wxAccessToken = gson.fromJson(tokenResult, new TypeToken<WXAccessToken>() {
        }.getType());
        // The second request needs both the access_token and the openid from the first response.
        String getUserInfoUrl = WX_URL_USERINFO + "?access_token=" + wxAccessToken.getAccess_token() + "&openid=" + wxAccessToken.getOpenid();
        String userInfo = EntityUtils.toString(getHttpResponse(getUserInfoUrl).getEntity(), "utf-8");
        WXUserMessage wxUserMessage = gson.fromJson(userInfo, new TypeToken<WXUserMessage>() {
        }.getType());
        // Token and expiry are copied onto the profile so the caller gets everything from one
        // object.
        wxUserMessage.setAccess_token(wxAccessToken.getAccess_token());
        wxUserMessage.setExpires_in(wxAccessToken.getExpires_in());
        return wxUserMessage;

    }

    /**
     * Each call builds a new client and sets both the socket and connect timeouts to 10000 ms,
     * that is 10 seconds. Any I/O error propagates to loadUserInfo's caller.
     */
    private static HttpResponse getHttpResponse(String url) throws Exception {
        HttpClient httpclient = Utility.getNewHttpClient(null);
        HttpGet httpRequest = new HttpGet(url);
        httpclient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 10000);
        httpclient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
        return httpclient.execute(httpRequest);
    }
}
