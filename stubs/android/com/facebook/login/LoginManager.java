/*
 * Stand-in for the Facebook SDK's LoginManager (sign-in service, not served here): nobody is
 * signed in through it, so logging out only records that it was asked.
 */
package com.facebook.login;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private boolean loggedOut = false;

    public static LoginManager getInstance() {
        return instance;
    }

    public void logOut() {
        loggedOut = true;
    }

    public boolean isLoggedOut() {
        return loggedOut;
    }
}
