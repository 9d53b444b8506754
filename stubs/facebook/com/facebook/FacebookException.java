/*
 * Stand-in for the Facebook SDK (a sign-in and app-events service that is not rebuilt here).
 * It holds only what the app calls. See README.md.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
