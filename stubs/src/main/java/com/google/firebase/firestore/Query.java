// Stand-in for firebase-firestore's Query: equality filters, start-after and limit over the
// in-memory documents, in document-id order.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import stubs.support.MainThread;

public class Query {
    private final FirebaseFirestore firestore;
    final String collectionPath;
    private final List<Object[]> filters;
    private final String startAfterId;
    private final long limit;

    Query(FirebaseFirestore firestore, String collectionPath) {
        this(firestore, collectionPath, new ArrayList<>(), null, -1);
    }

    private Query(FirebaseFirestore firestore, String collectionPath, List<Object[]> filters, String startAfterId, long limit) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.filters = filters;
        this.startAfterId = startAfterId;
        this.limit = limit;
    }

    public FirebaseFirestore getFirestore() {
        return firestore;
    }

    public Query whereEqualTo(String field, Object value) {
        List<Object[]> f = new ArrayList<>(filters);
        f.add(new Object[]{field, value});
        return new Query(firestore, collectionPath, f, startAfterId, limit);
    }

    public Query startAfter(DocumentSnapshot snapshot) {
        return new Query(firestore, collectionPath, filters, snapshot.getId(), limit);
    }

    /** Without an orderBy the query runs in document-id order, so the cursor value is a document id. */
    public Query startAfter(Object... fieldValues) {
        return new Query(firestore, collectionPath, filters, String.valueOf(fieldValues[0]), limit);
    }

    public Query limit(long limit) {
        if (limit <= 0) throw new IllegalArgumentException("Invalid Query. Query limit (" + limit + ") is invalid. Limit must be positive.");
        return new Query(firestore, collectionPath, filters, startAfterId, limit);
    }

    private static boolean matches(Object stored, Object wanted) {
        if (stored instanceof Number && wanted instanceof Number) {
            return ((Number) stored).doubleValue() == ((Number) wanted).doubleValue();
        }
        return Objects.equals(stored, wanted);
    }

    QuerySnapshot snapshot() {
        List<QueryDocumentSnapshot> docs = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : firestore.store.list(collectionPath)) {
            if (startAfterId != null && e.getKey().compareTo(startAfterId) <= 0) continue;
            boolean ok = true;
            for (Object[] filter : filters) {
                if (!matches(e.getValue().get((String) filter[0]), filter[1])) {
                    ok = false;
                    break;
                }
            }
            if (!ok) continue;
            DocumentReference ref = new DocumentReference(firestore, collectionPath + "/" + e.getKey());
            docs.add(new QueryDocumentSnapshot(ref, e.getValue()));
            if (limit > 0 && docs.size() >= limit) break;
        }
        return new QuerySnapshot(this, docs);
    }

    public Task<QuerySnapshot> get() {
        return Tasks.forResult(snapshot());
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        // What the listener last heard; a fresh object at first, so that it hears the query once at the start.
        java.util.concurrent.atomic.AtomicReference<Object> last = new java.util.concurrent.atomic.AtomicReference<>(new Object());
        Runnable watcher = () -> {
            QuerySnapshot snapshot = snapshot();
            // As Firestore does, a listener hears again only when its query's documents have changed.
            List<Object> state = new ArrayList<>();
            for (DocumentSnapshot doc : snapshot.getDocuments()) state.add(java.util.Arrays.asList(doc.getId(), doc.getData()));
            if (state.equals(last.getAndSet(state))) return;
            MainThread.post(() -> listener.onEvent(snapshot, null));
        };
        firestore.store.watchers.add(watcher);
        watcher.run();
        return () -> firestore.store.watchers.remove(watcher);
    }
}
