// Stands in for com.facebook.login.LoginManager: runs the stand-in login (see com.facebook.FacebookSdk).
// logIn is what LoginButton's click runs; its outcome reaches the callback on the main thread after the click returns,
// as the real login dialog's does.
package com.facebook.login;

import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logIn(Collection<String> permissions, final FacebookCallback<LoginResult> callback) {
        final AccessToken token = FacebookSdk.logIn(permissions);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token == null) {
                    callback.onCancel();
                } else {
                    callback.onSuccess(new LoginResult(token));
                }
            }
        });
    }

    public void logOut() {
    }
}
