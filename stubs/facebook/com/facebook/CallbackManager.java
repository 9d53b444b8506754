/*
 * Stand-in for the Facebook SDK (a sign-in and app-events service that is not rebuilt here).
 * It holds only what the app calls. See README.md.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

/** Turns the sign-in screen's result into the registered callback's answer. */
public class CallbackManager {

    private FacebookCallback<LoginResult> callback;

    public void setCallback(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE || callback == null) {
            return false;
        }
        String userId = data == null ? null : data.getStringExtra(LoginManager.EXTRA_USER_ID);
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (resultCode == Activity.RESULT_OK && userId != null) {
            AccessToken token = new AccessToken(userId);
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        } else {
            String error = data == null ? null : data.getStringExtra(LoginManager.EXTRA_ERROR);
            callback.onError(new FacebookAuthorizationException(error == null ? "no user id" : error));
        }
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
