/*
 * Stand-in for the Facebook SDK (a sign-in and app-events service that is not rebuilt here).
 * It holds only what the app calls. See README.md.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/** The "me" request: answers on the main thread with the token's user id. */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    /** The stand-in answers the id alone, whatever fields are asked for. */
    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject object = null;
                try {
                    object = new JSONObject().put("id", token.getUserId());
                } catch (JSONException e) {
                    // null answer, as for a failed request
                }
                callback.onCompleted(object, new GraphResponse());
            }
        });
    }
}
