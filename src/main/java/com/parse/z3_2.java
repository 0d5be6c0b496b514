/*
 * Holds values through weak references in a HashMap, so the garbage collector can reclaim a cached
 * value; lookups drop entries whose values are gone.
 */
package com.parse;

import java.lang.ref.WeakReference;
import java.util.HashMap;

class z3_2<K, V> {
    private HashMap<K, WeakReference<V>> a = new HashMap<>();

    public z3_2() {}

    /**
     * Returns null both for an absent key and for a cleared reference.
     */
    public V a(K key) {
        WeakReference<V> ref = a.get(key);
        if (ref == null) {
            return null;
        }

        V value = ref.get();

        // 值已被回收时移除失效条目
        if (value == null) {
            a.remove(key);
        }

        return value;
    }

    public void b(K key, V value) {
        a.put(key, new WeakReference<V>(value));
    }

    public void c(K key) {
        a.remove(key);
    }
}
