// Stands in for the Facebook Android SDK's entry point (com.facebook.FacebookSdk) and for the Facebook servers
// behind it: sign-in is not rebuilt. A run sets the account that the login button signs in:
//     FacebookSdk.setStandInAccount("10001", "Ann", "Lee", "ann@example.com", "female");
// (an id of null: no account; then the click reports cancel). The click (LoginButton -> LoginManager) hands its
// FacebookCallback a LoginResult with a new AccessToken, and GraphRequest.newMeRequest with that token answers the
// account's "me" JSON: id, name, first_name, last_name, email, gender, the ones asked for in "fields" (default id,
// name), email only when the token was granted the "email" permission.
package com.facebook;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class FacebookSdk {
    private static JSONObject account;
    private static final Map<String, JSONObject> users = new HashMap<>();

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context applicationContext) {
    }

    public static synchronized void setStandInAccount(String id, String firstName, String lastName, String email, String gender) {
        account = null;
        if (id != null) {
            try {
                account = new JSONObject().put("id", id).put("name", firstName + " " + lastName).put("first_name", firstName)
                        .put("last_name", lastName).put("email", email).put("gender", gender);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    /** The stand-in's login dialog: a new token for the account set, granted the permissions asked for; null (cancelled) when none is set. */
    public static synchronized AccessToken logIn(Collection<String> permissions) {
        if (account == null) {
            return null;
        }
        AccessToken token = new AccessToken(UUID.randomUUID().toString(), permissions);
        users.put(token.token, account);
        return token;
    }

    /** The Graph user a token was issued for. */
    static synchronized JSONObject user(AccessToken token) {
        return users.get(token.token);
    }
}
