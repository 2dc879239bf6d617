// Stand-in for firebase-appcheck's FirebaseAppCheck: keeps the installed provider factory; no
// attestation is made.
package com.google.firebase.appcheck;

public class FirebaseAppCheck {
    private static FirebaseAppCheck instance;
    private AppCheckProviderFactory factory;

    public static synchronized FirebaseAppCheck getInstance() {
        if (instance == null) instance = new FirebaseAppCheck();
        return instance;
    }

    public synchronized void installAppCheckProviderFactory(AppCheckProviderFactory factory) {
        this.factory = factory;
    }

    public synchronized AppCheckProviderFactory getInstalledFactory() {
        return factory;
    }
}
