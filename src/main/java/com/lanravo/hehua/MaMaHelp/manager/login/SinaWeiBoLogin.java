/*
 * Implements Login with login() and share() both doing nothing.
 */
package com.lanravo.hehua.MaMaHelp.manager.login;

public class SinaWeiBoLogin implements Login {
    @Override
    public void login() {

    }

    @Override
    public void share() {

    }
}
