/*
 * Maps each key to a list of values kept in insertion order, with duplicates allowed. get never
 * returns null, and put creates a list with capacity 3 the first time a key is seen.
 */
package com.elbebex.wifilocating.sdk.autoconnect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

final class ListMultimap<K, V> {

    private final HashMap<K, List<V>> map = new HashMap<>();

    private ListMultimap() {
    }

    ListMultimap(byte unused) {
        this();
    }

    final List<V> get(K key) {
        List<V> list = map.get(key);
        // A missing key yields a shared immutable empty list, so callers must not add to what get
        // returns.
        return list == null ? Collections.<V>emptyList() : list;
    }

    final void put(K key, V value) {
        List<V> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>(3);
            map.put(key, list);
        }
        list.add(value);
    }
}
