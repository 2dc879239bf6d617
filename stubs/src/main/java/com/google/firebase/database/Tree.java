// Stand-in support for the Realtime Database stand-in: the JSON tree kept in memory, its value
// rules (whole numbers as Long, empty nodes removed, server time filled in) and its listeners.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.support.BeanMapper;

final class Tree {
    /** Firebase's key order: integer-looking keys first by value, then the rest as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Long ia = asInt(a);
        Long ib = asInt(b);
        if (ia != null && ib != null) return ia.compareTo(ib);
        if (ia != null) return -1;
        if (ib != null) return 1;
        return a.compareTo(b);
    };

    private Map<String, Object> root = newNode();
    final List<Runnable> watchers = new CopyOnWriteArrayList<>();

    static Map<String, Object> newNode() {
        return new TreeMap<>(KEY_ORDER);
    }

    private static Long asInt(String s) {
        if (s.isEmpty() || s.length() > 10) return null;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!(Character.isDigit(c) || (i == 0 && c == '-' && s.length() > 1))) return null;
        }
        return Long.parseLong(s);
    }

    static List<String> split(String path) {
        List<String> parts = new ArrayList<>();
        for (String p : path.split("/")) {
            if (p.isEmpty()) continue;
            for (char c : p.toCharArray()) {
                if (c == '.' || c == '#' || c == '$' || c == '[' || c == ']') {
                    throw new DatabaseException("Invalid Firebase Database path: " + path
                            + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
                }
            }
            parts.add(p);
        }
        return parts;
    }

    synchronized Object get(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return copy(node);
    }

    void set(List<String> path, Object value) {
        Object plain = normalize(BeanMapper.toPlain(value, null));
        synchronized (this) {
            root = (Map<String, Object>) put(root, path, 0, plain);
            if (root == null) root = newNode();
        }
        changed();
    }

    void update(List<String> base, Map<String, Object> children) {
        List<Object[]> writes = new ArrayList<>();
        for (Map.Entry<String, Object> e : children.entrySet()) {
            List<String> path = new ArrayList<>(base);
            path.addAll(split(e.getKey()));
            writes.add(new Object[]{path, normalize(BeanMapper.toPlain(e.getValue(), null))});
        }
        synchronized (this) {
            for (Object[] w : writes) {
                @SuppressWarnings("unchecked") List<String> path = (List<String>) w[0];
                root = (Map<String, Object>) put(root, path, 0, w[1]);
                if (root == null) root = newNode();
            }
        }
        changed();
    }

    private void changed() {
        for (Runnable watcher : watchers) watcher.run();
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) return value;
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : newNode();
        Object child = put(map.get(path.get(index)), path, index + 1, value);
        if (child == null) map.remove(path.get(index));
        else map.put(path.get(index), child);
        return map.isEmpty() ? null : map;
    }

    /** Plain value -> stored value: maps and lists become nodes, whole numbers Long. */
    private static Object normalize(Object value) {
        if (value == null) return null;
        if (value instanceof Map) {
            Map<?, ?> in = (Map<?, ?>) value;
            if (in.size() == 1 && "timestamp".equals(in.get(".sv"))) return System.currentTimeMillis();
            Map<String, Object> out = newNode();
            for (Map.Entry<?, ?> e : in.entrySet()) {
                Object v = normalize(e.getValue());
                if (v != null) out.put(String.valueOf(e.getKey()), v);
            }
            return out.isEmpty() ? null : out;
        }
        if (value instanceof Collection) {
            Map<String, Object> out = newNode();
            int i = 0;
            for (Object o : (Collection<?>) value) {
                Object v = normalize(o);
                if (v != null) out.put(String.valueOf(i), v);
                i++;
            }
            return out.isEmpty() ? null : out;
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 9.007199254740992E15) return (long) d;
            return d;
        }
        if (value instanceof Number) return ((Number) value).longValue();
        if (value instanceof Boolean || value instanceof String) return value;
        if (value instanceof java.util.Date) {
            throw new DatabaseException("Serializing Dates is not supported, please use ServerValue.TIMESTAMP or a long");
        }
        throw new DatabaseException("Failed to parse node with class " + value.getClass());
    }

    @SuppressWarnings("unchecked")
    static Object copy(Object node) {
        if (node instanceof Map) {
            Map<String, Object> out = newNode();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) out.put(e.getKey(), copy(e.getValue()));
            return out;
        }
        return node;
    }
}
