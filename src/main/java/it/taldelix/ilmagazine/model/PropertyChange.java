/*
 * An immutable record of one property of a source going from an old to a new value, carried in
 * lists by change signals such as Subscription's.
 */
package it.taldelix.ilmagazine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One changed property of a source object, with its old and new values.
 */
public class PropertyChange<T> {
    private final T _source;
    private final String _propertyName;
    private final Object _oldValue;
    private final Object _newValue;

    public PropertyChange(T source, String propertyName, Object oldValue, Object newValue) {
        _source = source;
        _propertyName = propertyName;
        _oldValue = oldValue;
        _newValue = newValue;
    }

    /**
     * Wraps a single change in a new mutable list, the payload shape a List-typed changed signal
     * expects; callers may add further changes to it.
     */
    public static <T> List<PropertyChange<T>> createList(T source, String propertyName, Object oldValue, Object newValue) {
        List<PropertyChange<T>> list = new ArrayList<PropertyChange<T>>();
        list.add(new PropertyChange<T>(source, propertyName, oldValue, newValue));
        return list;
    }

    public T getSource() {
        return _source;
    }

    public String getPropertyName() {
        return _propertyName;
    }

    public Object getOldValue() {
        return _oldValue;
    }

    public Object getNewValue() {
        return _newValue;
    }
}
