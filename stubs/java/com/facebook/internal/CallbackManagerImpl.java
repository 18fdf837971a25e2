// Stand-in for the Facebook SDK's CallbackManagerImpl (not served here): a small working replacement, called members only.
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;
import java.util.ArrayList;
import java.util.List;

public class CallbackManagerImpl implements CallbackManager {

    private final List<FacebookCallback<LoginResult>> callbacks = new ArrayList<>();

    public void registrar(FacebookCallback<LoginResult> callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean called = false;
        // Ignores requestCode and data; on RESULT_OK every callback gets an empty LoginResult. The
        // SDK dispatches by request code.
        for (FacebookCallback<LoginResult> callback : new ArrayList<>(callbacks)) {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new LoginResult());
                called = true;
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
                called = true;
            }
        }
        return called;
    }
}
