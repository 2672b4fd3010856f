/*
 * Keeps the parent map's insertion-ordered linked list but adds a hash map from key to node, so
 * key lookups skip the linear walk. put and remove must keep the list and this hash map in step.
 */
package app.collections;

import java.util.HashMap;

public final class FastIterableMap<K, V> extends SafeIterableMap<K, V> {
    public HashMap<K, Node<K, V>> cache = new HashMap();

    @Override
    public final Node<K, V> find(K key) {
        return this.cache.get(key);
    }

    @Override
    public final V put(K k, V v) {
        Node<K, V> find = find(k);
        if (find != null) {
            return find.getValue();
        }
        HashMap hashMap = this.cache;
        Node<K, V> newNode = new Node<>(k, v);
        this.size++;
        Node node = this.tail;
        if (node == null) {
            this.head = newNode;
            this.tail = newNode;
        } else {
            node.next = newNode;
            newNode.prev = node;
            this.tail = newNode;
        }
        hashMap.put(k, newNode);
        return null;
    }

    @Override
    public final V remove(K k) {
        // super.remove looks the node up through this class's find, so the key leaves the hash map
        // only after the node is unlinked.
        V v = super.remove(k);
        this.cache.remove(k);
        return v;
    }
}
