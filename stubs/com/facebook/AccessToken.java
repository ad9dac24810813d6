/*
 * Stand-in for the Facebook SDK's sign-in, which can't be reached from here: nobody is signed in
 * until a caller sets a token with setCurrentAccessToken.
 */
package com.facebook;

public class AccessToken {

    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        // Not persisted, unlike the SDK.
        currentAccessToken = accessToken;
    }
}
