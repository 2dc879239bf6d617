// Stand-in for firebase-auth's AuthCredential: a provider's token handed to sign-in.
package com.google.firebase.auth;

public class AuthCredential {
    private final String provider;
    private final String signInMethod;
    final String token;

    AuthCredential(String provider, String signInMethod, String token) {
        this.provider = provider;
        this.signInMethod = signInMethod;
        this.token = token;
    }

    public String getProvider() {
        return provider;
    }

    public String getSignInMethod() {
        return signInMethod;
    }
}
