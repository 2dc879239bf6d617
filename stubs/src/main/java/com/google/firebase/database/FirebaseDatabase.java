// Stand-in for firebase-database's FirebaseDatabase: a JSON tree kept in memory for the life of
// the process. What the app writes is given back to its reads, queries and listeners.
package com.google.firebase.database;

import java.util.ArrayList;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    final Tree tree = new Tree();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, Tree.split(path));
    }

    public void setPersistenceEnabled(boolean enabled) {
        // everything is kept in memory
    }
}
