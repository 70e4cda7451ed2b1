package it.taldelix.ilmagazine.persistence;

import com.j256.ormlite.dao.ReferenceObjectCache;

import dagger.ObjectGraph;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * {@inheritDoc}
 * <p>
 * Adds injection features: objects implementing {@link PostConstruct} are injected and get
 * {@code postConstruct()} invoked when they are cached.
 * </p>
 */
@Singleton
public class ModelObjectCache extends ReferenceObjectCache {

    @Inject
    ObjectGraph applicationGraph;

    @Inject
    public ModelObjectCache() {
        // true selects weak references, so cached entities can be collected when nothing else
        // holds them.
        super(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <T, ID> void put(Class<T> clazz, ID id, T data) {

        T oldValue = get(clazz, id);
        // Putting the same instance again skips injection, so postConstruct does not run twice for
        // it.
        if (oldValue != data) {

            super.put(clazz, id, data);

            if (data instanceof PostConstruct) {
                if (((PostConstruct) data).shouldPostConstruct()) {
                    applicationGraph.inject(data);
                    ((PostConstruct) data).postConstruct();
                }
            }
        }
    }

    /**
     * Stores without injection or postConstruct, even for a new instance.
     */
    public <T, ID> void silentPut(Class<T> clazz, ID id, T data) {
        super.put(clazz, id, data);
    }
}
