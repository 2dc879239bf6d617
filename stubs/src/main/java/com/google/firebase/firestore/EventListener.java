// Stand-in for firebase-firestore's EventListener: receives snapshots of a document or query.
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
