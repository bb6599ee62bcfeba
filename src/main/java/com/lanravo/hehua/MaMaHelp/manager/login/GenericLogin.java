/*
 * Implements Login with login() and share() both doing nothing.
 */
package com.lanravo.hehua.MaMaHelp.manager.login;

/**
 * 通用登录模式
 */
public class GenericLogin implements Login {
    @Override
    public void login() {

    }

    @Override
    public void share() {

    }
}
