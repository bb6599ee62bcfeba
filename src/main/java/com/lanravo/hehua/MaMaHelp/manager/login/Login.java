/*
 * Declares the two no-argument actions, login() and share(), that each sign-in class provides.
 */
package com.lanravo.hehua.MaMaHelp.manager.login;

public interface Login {

    void login();

    void share();
}
