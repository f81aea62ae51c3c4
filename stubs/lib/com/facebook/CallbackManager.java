// Stands in for com.facebook.CallbackManager. The stand-in login (see FacebookSdk) answers without another activity,
// so no activity result is a login's: onActivityResult returns false.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
