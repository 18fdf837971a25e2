// Stand-in for the Facebook SDK's LoginResult (not served here): a small working replacement, called members only.
package com.facebook.login;

public class LoginResult {

    public LoginResult() {
    }
}
