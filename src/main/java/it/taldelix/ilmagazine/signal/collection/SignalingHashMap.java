/*
 * A HashMap wrapper that reports its changes: each write runs under the map's lock, and the
 * affected values are dispatched after the lock is released, so handlers run without holding it.
 * Reads return copies, so callers never iterate the live map.
 */
package it.taldelix.ilmagazine.signal.collection;

import it.taldelix.ilmagazine.signal.Signal;
import it.taldelix.ilmagazine.signal.SignalFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A HashMap whose changes are dispatched once a call: the values added (or replacing others) to
 * the add signal, the values taken out to the remove signal. values() is a copy.
 */
public class SignalingHashMap<K, V> implements SignalingMap<K, V> {
    private final Map<K, V> _map = new HashMap<K, V>();
    private final SignalFactory.SignalImpl<List<V>> _addSignal = new SignalFactory.SignalImpl<List<V>>();
    private final SignalFactory.SignalImpl<List<V>> _removeSignal = new SignalFactory.SignalImpl<List<V>>();

    @Override
    public synchronized V get(K key) {
        return _map.get(key);
    }

    @Override
    public synchronized Collection<V> values() {
        return new ArrayList<V>(_map.values());
    }

    @Override
    public synchronized Map<K, V> clone() {
        return new HashMap<K, V>(_map);
    }

    /**
     * The add signal fires even when the key was already present; the replaced value is only
     * returned and is never sent to the remove signal.
     */
    public V put(K key, V value) {
        V old;
        synchronized (this) {
            old = _map.put(key, value);
        }
        List<V> added = new ArrayList<V>();
        added.add(value);
        _addSignal.dispatch(added);
        return old;
    }

    public void putAll(Map<K, V> map) {
        synchronized (this) {
            _map.putAll(map);
        }
        // An empty argument dispatches nothing; otherwise every value is sent, including those
        // that replaced existing ones.
        if (!map.isEmpty()) {
            _addSignal.dispatch(new ArrayList<V>(map.values()));
        }
    }

    public V remove(K key) {
        V removed;
        synchronized (this) {
            removed = _map.remove(key);
        }
        // A missing key, or one mapped to null, dispatches nothing.
        if (removed != null) {
            List<V> list = new ArrayList<V>();
            list.add(removed);
            _removeSignal.dispatch(list);
        }
        return removed;
    }

    /**
     * Gathers every removed value into one dispatch; for keys a, b and an absent z, a single list
     * of two values is sent.
     */
    public void removeAll(Collection<K> keys) {
        List<V> removed = new ArrayList<V>();
        synchronized (this) {
            for (K key : keys) {
                V value = _map.remove(key);
                if (value != null) {
                    removed.add(value);
                }
            }
        }
        if (!removed.isEmpty()) {
            _removeSignal.dispatch(removed);
        }
    }

    @Override
    public Signal<List<V>> getAddSignal() {
        return _addSignal;
    }

    @Override
    public Signal<List<V>> getRemoveSignal() {
        return _removeSignal;
    }
}
