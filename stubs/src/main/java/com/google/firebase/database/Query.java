// Stand-in for firebase-database's Query: order by child, equalTo and limits over the in-memory
// tree, with value listeners that are called on the main thread whenever the result changes.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import stubs.support.MainThread;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private final String orderByChild;
    private final boolean hasEqualTo;
    private final Object equalTo;
    private final int limitFirst;
    private final int limitLast;

    private static final Map<ValueEventListener, List<Runnable>> registrations = new IdentityHashMap<>();

    Query(FirebaseDatabase database, List<String> path) {
        this(database, path, null, false, null, 0, 0);
    }

    private Query(FirebaseDatabase database, List<String> path, String orderByChild, boolean hasEqualTo,
                  Object equalTo, int limitFirst, int limitLast) {
        this.database = database;
        this.path = path;
        this.orderByChild = orderByChild;
        this.hasEqualTo = hasEqualTo;
        this.equalTo = equalTo;
        this.limitFirst = limitFirst;
        this.limitLast = limitLast;
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }

    public Query orderByChild(String childPath) {
        return new Query(database, path, childPath, hasEqualTo, equalTo, limitFirst, limitLast);
    }

    public Query orderByKey() {
        return new Query(database, path, null, hasEqualTo, equalTo, limitFirst, limitLast);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderByChild, true, value, limitFirst, limitLast);
    }

    public Query equalTo(double value) {
        return new Query(database, path, orderByChild, true, value, limitFirst, limitLast);
    }

    public Query equalTo(boolean value) {
        return new Query(database, path, orderByChild, true, value, limitFirst, limitLast);
    }

    public Query limitToFirst(int limit) {
        return new Query(database, path, orderByChild, hasEqualTo, equalTo, limit, 0);
    }

    public Query limitToLast(int limit) {
        return new Query(database, path, orderByChild, hasEqualTo, equalTo, 0, limit);
    }

    private Object orderValue(Object child) {
        if (orderByChild == null) return null;
        Object v = child;
        for (String key : Tree.split(orderByChild)) v = v instanceof Map ? ((Map<?, ?>) v).get(key) : null;
        return v;
    }

    /** Firebase's value order: null, false, true, numbers, strings, objects. */
    private static int rank(Object v) {
        if (v == null) return 0;
        if (Boolean.FALSE.equals(v)) return 1;
        if (Boolean.TRUE.equals(v)) return 2;
        if (v instanceof Number) return 3;
        if (v instanceof String) return 4;
        return 5;
    }

    private static int compareValues(Object a, Object b) {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (ra == 3) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (ra == 4) return ((String) a).compareTo((String) b);
        return 0;
    }

    private boolean isPlainRead() {
        return orderByChild == null && !hasEqualTo && limitFirst == 0 && limitLast == 0;
    }

    DataSnapshot snapshot() {
        Object node = database.tree.get(path);
        DatabaseReference ref = getRef();
        if (isPlainRead() || !(node instanceof Map)) return new DataSnapshot(ref, node, null);
        @SuppressWarnings("unchecked") Map<String, Object> map = (Map<String, Object>) node;
        List<String> keys = new ArrayList<>(map.keySet());
        keys.sort((a, b) -> {
            int c = compareValues(orderValue(map.get(a)), orderValue(map.get(b)));
            return c != 0 ? c : Tree.KEY_ORDER.compare(a, b);
        });
        if (hasEqualTo) {
            keys.removeIf(k -> compareValues(orderValue(map.get(k)), equalTo) != 0
                    || rank(orderValue(map.get(k))) != rank(equalTo));
        }
        if (limitFirst > 0 && keys.size() > limitFirst) keys = new ArrayList<>(keys.subList(0, limitFirst));
        if (limitLast > 0 && keys.size() > limitLast) keys = new ArrayList<>(keys.subList(keys.size() - limitLast, keys.size()));
        Map<String, Object> filtered = Tree.newNode();
        for (String k : keys) filtered.put(k, map.get(k));
        return new DataSnapshot(ref, filtered.isEmpty() ? null : filtered, keys);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        DataSnapshot snapshot = snapshot();
        MainThread.post(() -> listener.onDataChange(snapshot));
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Object[] last = new Object[1];
        boolean[] delivered = new boolean[1];
        Runnable watcher = new Runnable() {
            @Override
            public void run() {
                DataSnapshot snapshot = snapshot();
                Object value = snapshot.getValue();
                synchronized (this) {
                    if (delivered[0] && Objects.equals(last[0], value)) return;
                    delivered[0] = true;
                    last[0] = value;
                }
                MainThread.post(() -> {
                    synchronized (registrations) {
                        List<Runnable> active = registrations.get(listener);
                        if (active == null || !active.contains(this)) return;
                    }
                    listener.onDataChange(snapshot);
                });
            }
        };
        synchronized (registrations) {
            registrations.computeIfAbsent(listener, k -> new ArrayList<>()).add(watcher);
        }
        database.tree.watchers.add(watcher);
        watcher.run();
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        List<Runnable> watchers;
        synchronized (registrations) {
            watchers = registrations.remove(listener);
        }
        if (watchers != null) database.tree.watchers.removeAll(watchers);
    }
}
