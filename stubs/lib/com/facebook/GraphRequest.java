// Stands in for com.facebook.GraphRequest's "me" request: answered from the stand-in account the token was issued
// for (see FacebookSdk), on the main thread after executeAsync returns, as the real request does after the network.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = me();
                callback.onCompleted(me, new GraphResponse(me));
            }
        });
    }

    /** The fields asked for that the user has; null for a token the stand-in never issued. */
    private JSONObject me() {
        JSONObject user = FacebookSdk.user(accessToken);
        if (user == null) {
            return null;
        }
        JSONObject me = new JSONObject();
        try {
            for (String field : parameters.getString("fields", "id,name").split(",")) {
                field = field.trim();
                if (user.has(field) && (!field.equals("email") || accessToken.permissions.contains("email"))) {
                    me.put(field, user.get(field));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return me;
    }
}
