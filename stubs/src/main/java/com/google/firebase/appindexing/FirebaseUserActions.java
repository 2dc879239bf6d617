// Stand-in for firebase-appindexing's FirebaseUserActions: records which actions are in progress;
// nothing is sent to an index.
package com.google.firebase.appindexing;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class FirebaseUserActions {
    private static FirebaseUserActions instance;
    private final List<Action> started = new ArrayList<>();

    public static synchronized FirebaseUserActions getInstance() {
        if (instance == null) instance = new FirebaseUserActions();
        return instance;
    }

    public static FirebaseUserActions getInstance(Context context) {
        return getInstance();
    }

    public synchronized Task<Void> start(Action action) {
        started.add(action);
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> end(Action action) {
        for (int i = started.size() - 1; i >= 0; i--) {
            Action a = started.get(i);
            if (a == action || (a.getUrl().equals(action.getUrl()) && a.getName().equals(action.getName()))) {
                started.remove(i);
                break;
            }
        }
        return Tasks.forResult(null);
    }

    public synchronized List<Action> getActionsInProgress() {
        return new ArrayList<>(started);
    }
}
