// Stand-in support for the Firestore stand-in: the documents kept in memory and their listeners.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.support.BeanMapper;

final class Store {
    /** Document path -> fields. Sorted, so a collection's documents come in id order. */
    private final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();
    final List<Runnable> watchers = new CopyOnWriteArrayList<>();

    synchronized Map<String, Object> read(String path) {
        Map<String, Object> data = documents.get(path);
        return data == null ? null : copyMap(data);
    }

    /** Documents directly inside the collection, in id order. */
    synchronized List<Map.Entry<String, Map<String, Object>>> list(String collectionPath) {
        List<Map.Entry<String, Map<String, Object>>> out = new ArrayList<>();
        String prefix = collectionPath + "/";
        for (Map.Entry<String, Map<String, Object>> e : documents.tailMap(prefix).entrySet()) {
            if (!e.getKey().startsWith(prefix)) break;
            String id = e.getKey().substring(prefix.length());
            if (id.contains("/")) continue;
            out.add(new java.util.AbstractMap.SimpleEntry<>(id, copyMap(e.getValue())));
        }
        return out;
    }

    void set(String path, Object data) {
        Map<String, Object> plain = toFields(data);
        synchronized (this) {
            documents.put(path, plain);
        }
        changed();
    }

    void delete(String path) {
        synchronized (this) {
            documents.remove(path);
        }
        changed();
    }

    private void changed() {
        for (Runnable watcher : watchers) watcher.run();
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> toFields(Object data) {
        Object plain = BeanMapper.toPlain(data, Date::new);
        if (!(plain instanceof Map)) {
            throw new IllegalArgumentException("Invalid document. Documents must be maps or objects: " + data);
        }
        return (Map<String, Object>) resolve(plain);
    }

    /** Applies sentinels and stores numbers the way Firestore does (Long, Double). */
    private static Object resolve(Object value) {
        if (value instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (e.getValue() instanceof FieldValue.DeleteValue) continue;
                out.put(String.valueOf(e.getKey()), resolve(e.getValue()));
            }
            return out;
        }
        if (value instanceof Collection) {
            List<Object> out = new ArrayList<>();
            for (Object o : (Collection<?>) value) out.add(resolve(o));
            return out;
        }
        if (value instanceof FieldValue.ServerTimestampValue) return new Date();
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) return ((Float) value).doubleValue();
        return value;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> copyMap(Map<String, Object> map) {
        return (Map<String, Object>) copy(map);
    }

    private static Object copy(Object value) {
        if (value instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) out.put(String.valueOf(e.getKey()), copy(e.getValue()));
            return out;
        }
        if (value instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object o : (List<?>) value) out.add(copy(o));
            return out;
        }
        if (value instanceof Date) return new Date(((Date) value).getTime());
        return value;
    }
}
