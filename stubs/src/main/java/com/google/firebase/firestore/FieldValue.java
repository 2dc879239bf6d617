// Stand-in for firebase-firestore's FieldValue sentinels (server time, field delete).
package com.google.firebase.firestore;

public abstract class FieldValue {
    FieldValue() {
    }

    static final class ServerTimestampValue extends FieldValue {
    }

    static final class DeleteValue extends FieldValue {
    }

    public static FieldValue serverTimestamp() {
        return new ServerTimestampValue();
    }

    public static FieldValue delete() {
        return new DeleteValue();
    }
}
