/*
 * Stores entries as a doubly linked list in insertion order, with a key lookup that walks from the
 * head. Iterators handed out by iterator() are recorded in a weak-keyed map. remove tells every
 * recorded iterator about a node before unlinking it, so each one can move past it while its links
 * are still intact. Entries can't be changed once added, and putting an existing key keeps the old
 * value.
 */
package app.collections;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import unnamed.StringBuilders;

public class SafeIterableMap<K, V> implements Iterable<Map.Entry<K, V>> {
    public Node<K, V> head;
    /**
     * Weak keys let an iterator drop out once nothing else references it; the shown code only ever
     * stores false as the value.
     */
    public WeakHashMap<SupportRemove<K, V>, Boolean> iterators = new WeakHashMap();
    public int size = 0;
    public Node<K, V> tail;

    public interface SupportRemove<K, V> {
        void onNodeRemoved(Node<K, V> node);
    }

    /**
     * Walks head to tail; the constructor takes the start node first and the last node to visit
     * second.
     */
    public static final class AscendingIterator<K, V> extends ListIterator<K, V> {
        public AscendingIterator(Node<K, V> node, Node<K, V> node2) {
            super(node, node2);
        }

        @Override
        public final Node<K, V> prevNode(Node<K, V> node) {
            return node.prev;
        }

        @Override
        public final Node<K, V> nextNode(Node<K, V> node) {
            return node.next;
        }
    }

    public static final class DescendingIterator<K, V> extends ListIterator<K, V> {
        public DescendingIterator(Node<K, V> node, Node<K, V> node2) {
            super(node, node2);
        }

        @Override
        public final Node<K, V> prevNode(Node<K, V> node) {
            // Reversed directions, so the same ListIterator logic walks from tail to head.
            return node.next;
        }

        @Override
        public final Node<K, V> nextNode(Node<K, V> node) {
            return node.prev;
        }
    }

    /**
     * Visits nodes from upcoming up to and including expectedEnd, both fixed at creation, so nodes
     * appended afterwards are not reached; the two abstract methods pick the direction.
     */
    public abstract static class ListIterator<K, V> implements Iterator, SupportRemove<K, V> {
        public Node<K, V> expectedEnd;
        public Node<K, V> upcoming;

        public ListIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            this.expectedEnd = expectedEnd;
            this.upcoming = start;
        }

        // Keeps the iteration valid when a node is unlinked from the map
        @Override
        public final void onNodeRemoved(Node<K, V> node) {
            // Removing the single node still left to visit ends the iteration; the later checks
            // then match nothing because both fields are null.
            if (this.expectedEnd == node && node == this.upcoming) {
                this.upcoming = null;
                this.expectedEnd = null;
            }
            // If the end node goes, the end moves one step back; with A,B,C and end C, removing C
            // makes B the end.
            if (this.expectedEnd == node) {
                this.expectedEnd = prevNode(this.expectedEnd);
            }
            // The upcoming node skips to its successor unless it was the last one; with A,B,C and
            // upcoming A, removing A makes B upcoming.
            if (this.upcoming == node) {
                this.upcoming = this.upcoming != this.expectedEnd && this.expectedEnd != null ? nextNode(this.upcoming) : null;
            }
        }

        @Override
        public final boolean hasNext() {
            return this.upcoming != null;
        }

        @Override
        public final Object next() {
            Node<K, V> result = this.upcoming;
            // Once the returned node is the end, upcoming becomes null and hasNext turns false.
            this.upcoming = result != this.expectedEnd && this.expectedEnd != null ? nextNode(result) : null;
            return result;
        }

        public abstract Node<K, V> prevNode(Node<K, V> node);

        public abstract Node<K, V> nextNode(Node<K, V> node);
    }

    /**
     * Immutable key/value pair that is also a list link; equals and hashCode follow the Map.Entry
     * rules.
     */
    public static final class Node<K, V> implements Map.Entry<K, V> {
        public final K key;
        public Node<K, V> next;
        public Node<K, V> prev;
        public final V value;

        public Node(K k, V v) {
            this.key = k;
            this.value = v;
        }

        @Override
        public final K getKey() {
            return this.key;
        }

        @Override
        public final V getValue() {
            return this.value;
        }

        @Override
        public final V setValue(V v) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public final boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            boolean z = false;
            if (!(obj instanceof Node)) {
                return false;
            }
            Node node = (Node) obj;
            // Key and value of this node are dereferenced, so both are expected to be non-null.
            if (this.key.equals(node.key) && this.value.equals(node.value)) {
                z = true;
            }
            return z;
        }

        @Override
        public final int hashCode() {
            return this.key.hashCode() ^ this.value.hashCode();
        }

        @Override
        public final String toString() {
            return this.key + "=" + this.value;
        }
    }

    // Walks from the head and also picks up nodes appended while iterating
    public final class AppendTolerantIterator implements Iterator, SupportRemove<K, V> {
        /**
         * Last node returned; null before the first next call.
         */
        public Node<K, V> current;
        /**
         * True until next is first called, and again after the current node is removed with
         * nothing before it, so the walk restarts at the head.
         */
        public boolean beforeStart = true;

        @Override
        public final void onNodeRemoved(Node<K, V> node) {
            // Stepping back to prev means the next call reads prev.next, which after unlinking is
            // the removed node's successor.
            Node<K, V> removed = this.current;
            if (node == removed) {
                this.current = removed.prev;
                this.beforeStart = this.current == null;
            }
        }

        @Override
        public final boolean hasNext() {
            if (this.beforeStart) {
                return SafeIterableMap.this.head != null;
            }
            // current.next is read live, so nodes appended after the last returned one are still
            // seen.
            return this.current != null && this.current.next != null;
        }

        @Override
        public final Object next() {
            if (this.beforeStart) {
                this.beforeStart = false;
                this.current = SafeIterableMap.this.head;
            } else {
                this.current = this.current != null ? this.current.next : null;
            }
            return this.current;
        }
    }

    /**
     * Two maps are equal only when they hold equal entries in the same order; the same entries
     * added in a different order compare unequal.
     */
    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof SafeIterableMap)) {
            return false;
        }
        SafeIterableMap safeIterableMap = (SafeIterableMap) object;
        if (this.size != safeIterableMap.size) {
            return false;
        }
        Iterator it = iterator();
        Iterator it2 = safeIterableMap.iterator();
        while (it.hasNext()) {
            if (!it2.hasNext()) {
                return false;
            }
            Object next = it.next();
            Object next2 = it2.next();
            if (next == null && next2 != null) {
                return false;
            }
            if (next != null && !next.equals(next2)) {
                return false;
            }
        }
        if (!it2.hasNext()) {
            return true;
        }
        return false;
    }

    /**
     * Sum of entry hashes, so equal maps always get equal hashes; each call also registers an
     * iterator through iterator().
     */
    @Override
    public final int hashCode() {
        Iterator it = iterator();
        int i = 0;
        while (it.hasNext()) {
            i += ((Map.Entry) it.next()).hashCode();
        }
        return i;
    }

    public Node<K, V> find(K k) {
        // Linear scan from the head; stored keys must be non-null because equals is called on
        // them.
        for (Node<K, V> node = this.head; node != null; node = node.next) {
            if (node.key.equals(k)) {
                return node;
            }
        }
        return null;
    }

    public V put(K k, V v) {
        Node<K, V> find = find(k);
        // An existing key keeps its old value, which is returned while v is dropped; null means a
        // new node was appended at the tail.
        if (find != null) {
            return find.value;
        }
        Node<K, V> newNode = new Node<>(k, v);
        this.size++;
        Node node = this.tail;
        // Empty list: the new node becomes both head and tail.
        if (node == null) {
            this.head = newNode;
            this.tail = newNode;
        } else {
            node.next = newNode;
            newNode.prev = node;
            this.tail = newNode;
        }
        return null;
    }

    @Override
    public final Iterator<Map.Entry<K, V>> iterator() {
        AscendingIterator ascendingIterator = new AscendingIterator(this.head, this.tail);
        // Registered so remove can adjust it; the entry disappears once the iterator is no longer
        // referenced.
        this.iterators.put(ascendingIterator, Boolean.valueOf(false));
        return ascendingIterator;
    }

    public V remove(K k) {
        Node<K, V> node = find(k);
        if (node == null) {
            return null;
        }
        this.size--;
        // Notification comes before unlinking because the iterators read the removed node's next
        // and prev to move on.
        if (!this.iterators.isEmpty()) {
            for (SupportRemove<K, V> supportRemove : this.iterators.keySet()) {
                supportRemove.onNodeRemoved(node);
            }
        }
        if (node.prev != null) {
            node.prev.next = node.next;
        } else {
            this.head = node.next;
        }
        if (node.next != null) {
            node.next.prev = node.prev;
        } else {
            this.tail = node.prev;
        }
        // The removed node is fully detached so it no longer points into the list.
        node.next = null;
        node.prev = null;
        return node.value;
    }

    @Override
    public final String toString() {
        // Produces text such as [a=1, b=2]; the separator is added only when another entry
        // follows.
        StringBuilder create = StringBuilders.create("[");
        Iterator it = iterator();
        while (it.hasNext()) {
            create.append(((Map.Entry) it.next()).toString());
            if (it.hasNext()) {
                create.append(", ");
            }
        }
        return create.append("]").toString();
    }
}
