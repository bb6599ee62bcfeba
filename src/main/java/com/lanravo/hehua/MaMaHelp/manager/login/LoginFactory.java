/*
 * Builds a TencentMMLogin from a Context and returns it as Login.
 */
package com.lanravo.hehua.MaMaHelp.manager.login;

import android.content.Context;

public class LoginFactory {

    //腾讯妈妈登录
    public Login getTencentMMLogin(Context context){
        return new TencentMMLogin(context);
    }
}
