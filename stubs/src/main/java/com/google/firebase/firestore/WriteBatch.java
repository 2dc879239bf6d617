// Stand-in for firebase-firestore's WriteBatch: writes applied together on commit.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class WriteBatch {
    private final FirebaseFirestore firestore;
    private final List<Runnable> writes = new ArrayList<>();
    private boolean committed;

    WriteBatch(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    public WriteBatch set(DocumentReference ref, Object data) {
        check();
        writes.add(() -> ref.set(data));
        return this;
    }

    public WriteBatch delete(DocumentReference ref) {
        check();
        writes.add(ref::delete);
        return this;
    }

    public Task<Void> commit() {
        check();
        committed = true;
        for (Runnable write : writes) write.run();
        return Tasks.forResult(null);
    }

    private void check() {
        if (committed) throw new IllegalStateException("A write batch can no longer be used after commit() has been called.");
    }
}
