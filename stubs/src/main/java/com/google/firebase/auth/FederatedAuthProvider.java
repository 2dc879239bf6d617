// Stand-in for firebase-auth's FederatedAuthProvider: a provider signed in through a browser flow.
package com.google.firebase.auth;

public abstract class FederatedAuthProvider {
    public abstract String getProviderId();
}
