package com.google.firebase.remoteconfig;

// LOCAL SCAFFOLD (untracked): stands in for the stubs module until it lands.
public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    public static FirebaseRemoteConfig getInstance() { return INSTANCE; }
    public boolean getBoolean(String key) { return false; }
    public String getString(String key) { return ""; }
    public long getLong(String key) { return 0L; }
    public double getDouble(String key) { return 0d; }
}
