// Stands in for com.facebook.FacebookCallback: how the stand-in login (see FacebookSdk) reports its outcome.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
