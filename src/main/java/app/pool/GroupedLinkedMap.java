/*
 * Groups pooled values by key, keeping each key's values as a stack in an entry, and links the
 * entries in a circular doubly linked list around a sentinel head. get moves the key's entry to
 * the head and pops a value, put adds values without reordering, and removeLast evicts from the
 * tail, the end furthest from recent gets. keyToEntry and the list hold the same entries, apart
 * from the sentinel. A duplicate key, or the key of a dropped entry, is passed to clearForReuse.
 */
package app.pool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class GroupedLinkedMap<K extends Poolable, V> {
    // Sentinel of the circular list; entries near the head were used most recently.
    private final LinkedEntry<K, V> head = new LinkedEntry();
    private final Map<K, LinkedEntry<K, V>> keyToEntry = new HashMap();

    private void addToHead(LinkedEntry linkedEntry) {
        // For a fresh entry that still points at itself, unlink is a harmless no-op.
        unlink(linkedEntry);
        linkedEntry.prev = this.head;
        linkedEntry.next = this.head.next;
        link(linkedEntry);
    }

    private void addToTail(LinkedEntry linkedEntry) {
        unlink(linkedEntry);
        linkedEntry.prev = this.head.prev;
        linkedEntry.next = this.head;
        link(linkedEntry);
    }

    private static void unlink(LinkedEntry linkedEntry) {
        LinkedEntry linkedEntry2 = linkedEntry.prev;
        linkedEntry2.next = linkedEntry.next;
        linkedEntry.next.prev = linkedEntry2;
    }

    private static void link(LinkedEntry linkedEntry) {
        // prev and next must already be set; this makes both neighbors point back at the entry.
        linkedEntry.next.prev = linkedEntry;
        linkedEntry.prev.next = linkedEntry;
    }

    public V get(K k) {
        LinkedEntry<K, V> linkedEntry = this.keyToEntry.get(k);
        if (linkedEntry == null) {
            linkedEntry = new LinkedEntry<>(k);
            this.keyToEntry.put(k, linkedEntry);
        } else {
            // The map keeps its first key object, so the caller's equal key is handed to
            // clearForReuse.
            k.clearForReuse();
        }
        addToHead(linkedEntry);
        // A new or empty entry yields null, but it stays in the map at the head.
        return linkedEntry.removeLastValue();
    }

    public void put(K k, V v) {
        LinkedEntry<K, V> linkedEntry = this.keyToEntry.get(k);
        if (linkedEntry == null) {
            linkedEntry = new LinkedEntry<>(k);
            // New keys start at the tail, so they are the first candidates for removeLast until a
            // get promotes them.
            addToTail(linkedEntry);
            this.keyToEntry.put(k, linkedEntry);
        } else {
            k.clearForReuse();
        }
        linkedEntry.add(v);
    }

    // Walks from the least recently used end, dropping entries that hold no values.
    public V removeLast() {
        LinkedEntry<K, V> linkedEntry = this.head.prev;
        while (!linkedEntry.equals(this.head)) {
            V removeLastValue = linkedEntry.removeLastValue();
            if (removeLastValue != null) {
                return removeLastValue;
            }
            unlink(linkedEntry);
            this.keyToEntry.remove(linkedEntry.key);
            ((Poolable) linkedEntry.key).clearForReuse();
            // unlink leaves this entry's own prev intact, so the walk still reaches its former
            // neighbor.
            linkedEntry = linkedEntry.prev;
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("GroupedLinkedMap( ");
        LinkedEntry linkedEntry = this.head.next;
        boolean z = false;
        while (!linkedEntry.equals(this.head)) {
            z = true;
            sb.append('{');
            sb.append(linkedEntry.key);
            sb.append(':');
            sb.append(linkedEntry.size());
            sb.append("}, ");
            linkedEntry = linkedEntry.next;
        }
        if (z) {
            // Drops the trailing comma and space, giving output such as GroupedLinkedMap( {a:2},
            // {b:0} ).
            sb.delete(sb.length() - 2, sb.length());
        }
        sb.append(" )");
        return sb.toString();
    }

    private static class LinkedEntry<K, V> {
        final K key;
        LinkedEntry<K, V> next;
        LinkedEntry<K, V> prev;
        private List<V> values;

        LinkedEntry() {
            this(null);
        }

        LinkedEntry(K k) {
            this.next = this;
            this.prev = this;
            this.key = k;
        }

        public void add(V v) {
            if (this.values == null) {
                this.values = new ArrayList();
            }
            this.values.add(v);
        }

        public V removeLastValue() {
            int size = size();
            // Values leave in reverse order of add, last in, first out.
            return size > 0 ? this.values.remove(size - 1) : null;
        }

        public int size() {
            return this.values != null ? this.values.size() : 0;
        }
    }
}
