// Stand-in for the Facebook SDK's LoginButton (not served here): a small working replacement, called members only.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginResult;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Clicking starts no login and readPermissions is never read; the SDK button opens the login flow
 * on click.
 */
public class LoginButton extends Button {

    private final List<String> readPermissions = new ArrayList<>();

    public LoginButton(Context context) {
        super(context);
        setDefaultText();
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDefaultText();
    }

    private void setDefaultText() {
        if (getText() == null || getText().length() == 0) {
            setText("Facebook");
        }
    }

    public void setReadPermissions(String... permissions) {
        readPermissions.clear();
        if (permissions != null) {
            readPermissions.addAll(Arrays.asList(permissions));
        }
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        if (callbackManager instanceof CallbackManagerImpl) {
            ((CallbackManagerImpl) callbackManager).registrar(callback);
        }
    }
}
