package it.taldelix.ilmagazine.model;

import com.j256.ormlite.field.DatabaseField;

import it.taldelix.ilmagazine.signal.Signal;
import it.taldelix.ilmagazine.signal.SignalFactory;
import it.taldelix.ilmagazine.utils.ModificationKey;

import java.util.List;
import java.util.Objects;

/**
 * Base of the library's content (folios and their parts). Each item is made with its own
 * modification key; a change needs a key that validateKey accepts, and is dispatched on the
 * changed signal as a list of property changes.
 */
public abstract class ContentImpl<T extends ContentImpl<T>> {

    private ModificationKey modificationKey = new ModificationKey();

    private final SignalFactory.SignalImpl<List<PropertyChange<T>>> _changedSignal = new SignalFactory.SignalImpl<List<PropertyChange<T>>>();

    @DatabaseField(columnName = "installed")
    private boolean installed;

    protected ContentImpl() {
    }

    protected ContentImpl(boolean installed) {
        this.installed = installed;
    }

    protected ModificationKey getModificationKey() {
        return modificationKey;
    }

    public boolean validateKey(ModificationKey key) {
        return key == modificationKey;
    }

    /**
     * Throws IllegalArgumentException when validateKey refuses the key.
     */
    protected void checkKey(ModificationKey key) {
        if (!validateKey(key)) {
            throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");
        }
    }

    public Signal<List<PropertyChange<T>>> getChangedSignal() {
        return _changedSignal;
    }

    /**
     * Dispatches the changes on the changed signal, unless there are none.
     */
    protected void dispatchChanges(List<PropertyChange<T>> changes) {
        if (!changes.isEmpty()) {
            _changedSignal.dispatch(changes);
        }
    }

    /**
     * Dispatches the change of one property, unless its value stayed the same.
     */
    protected void dispatchChange(String name, Object oldValue, Object newValue) {
        if (!Objects.equals(oldValue, newValue)) {
            _changedSignal.dispatch(PropertyChange.createList(self(), name, oldValue, newValue));
        }
    }

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    public synchronized boolean isInstalled() {
        return installed;
    }

    public void setInstalled(ModificationKey key, boolean installed) {
        checkKey(key);
        boolean old;
        synchronized (this) {
            old = this.installed;
            this.installed = installed;
        }
        dispatchChange("installed", old, installed);
    }
}
