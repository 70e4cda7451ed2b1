package it.taldelix.ilmagazine.signal.collection;

import it.taldelix.ilmagazine.signal.Signal;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * A read view of a map that signals the values added to it and removed from it.
 */
public interface SignalingMap<K, V> {
    V get(K key);

    Collection<V> values();

    /**
     * A plain copy of the map as it is now.
     */
    Map<K, V> clone();

    Signal<List<V>> getAddSignal();

    Signal<List<V>> getRemoveSignal();
}
