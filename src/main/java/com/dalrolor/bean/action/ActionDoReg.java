/*
 * Registers a new account by posting the mobile number, verification code, client details and
 * MD5-hashed passwords to the registration endpoint, then reports success as a boolean. The parsed
 * response envelope and a DoRegBean are kept in fields, so the caller can read them through the
 * getters after getResult returns.
 */
package com.dalrolor.bean.action;

import android.app.Activity;
import android.text.TextUtils;

import com.dalrolor.bean.DoRegBean;
import com.dalrolor.bean.HttpResultBean;
import com.dalrolor.bean.parser.HttpResultBeanParser;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.MD5;

import java.util.LinkedHashMap;

/**
 * 注册
 */
public class ActionDoReg {

    /**
     * Replaced by each getResult call that gets as far as parsing, including calls that then
     * return false.
     */
    private HttpResultBean mHttpResultBean;

    private DoRegBean mDoRegBean;

    private String url;

    private String flag = "reg ";

    public ActionDoReg() {
        url = Define.lotus_host+"/api-user-main/doReg";
    }

    /**
     * 注册
     * @param context
     * @param mobile 手机号
     * @param password
     * @param confirm 确认密码
     * @param scode 验证码
     * @param os
     * @param client_flag
     * @param client_ver 版本号
     * @param market 渠道号
     * @return
     */
    public boolean getResult(Activity context, String mobile, String password, String confirm,
                             String scode, String os, String client_flag, String client_ver, String market) {
        boolean reg_flag = false;
        String dataJson;

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("mobile", mobile);
        // Both the password and its confirmation are hashed with MD5 before they are put in the
        // request.
        params.put("password", MD5.md5(password));
        params.put("confirm", MD5.md5(confirm));
        params.put("scode", scode);
        params.put("os", os);
        params.put("client_flag", client_flag);
        params.put("client_ver", client_ver);
        params.put("market", market);

        // The log copy drops both password entries so they are not written to the log. params
        // itself is sent unchanged.
        LinkedHashMap<String, String> logParams = new LinkedHashMap<String, String>(params);
        logParams.remove("password");
        logParams.remove("confirm");
        Logcat.d("注册传入参数"+logParams.toString());

        try {
            String strResult = HttpRequest.sendPostRequestWithMd5(context, url, params); // 调用接口，POST获取返回值
            Logcat.d("strResult==" + strResult);
            HttpResultBeanParser mHttpResultBeanParser = new HttpResultBeanParser();
            mHttpResultBean = mHttpResultBeanParser.parseResult(strResult);
            dataJson = mHttpResultBean.getData();

            Logcat.d(getClass().getName()+ ":strResult==" + mHttpResultBean.toString());
            // Failure is returned here only when ret is nonzero and data is empty at the same
            // time. Any other parsed reply continues to dataParse and yields true.
            if(mHttpResultBean.getRet() != 0 && TextUtils.isEmpty(dataJson)){
                return false;
            }
            mDoRegBean = dataParse(dataJson);
            reg_flag = true;
        } catch (Exception e) {
            return reg_flag;
        }

        return reg_flag;
    }


    public DoRegBean getDoRegBean() {
        return mDoRegBean;
    }

    public HttpResultBean getHttpResultBean() {
        return mHttpResultBean;
    }


    /**
     * Replaces mDoRegBean with a fresh bean on every call. Data other than an empty object or
     * array is not read into it.
     */
    private DoRegBean dataParse(String json) {
        mDoRegBean = new DoRegBean();

        // 空对象或空数组时置为空字符串
        if ("{}".equals(json) || "[]".equals(json)) {
            mDoRegBean.setStr("");
        }

        return mDoRegBean;
    }

}
