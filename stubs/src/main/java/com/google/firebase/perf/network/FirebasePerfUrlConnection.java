// Stand-in for firebase-perf's FirebasePerfUrlConnection: opens the URL without measuring it.
package com.google.firebase.perf.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    public static InputStream openStream(URL url) throws IOException {
        return url.openStream();
    }

    public static Object instrument(Object connection) {
        return connection;
    }

    public static URLConnection openConnection(URL url) throws IOException {
        return url.openConnection();
    }
}
