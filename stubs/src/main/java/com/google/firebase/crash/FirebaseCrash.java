// Stand-in for the old firebase-crash FirebaseCrash: reports go to the log.
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {
    private FirebaseCrash() {
    }

    public static void report(Throwable throwable) {
        Log.e("FirebaseCrash", "Non-fatal report", throwable);
    }

    public static void log(String message) {
        Log.i("FirebaseCrash", message);
    }
}
