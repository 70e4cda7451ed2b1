/*
 * Callback pair that ModelObjectCache.put checks before injecting and calling postConstruct.
 */
package it.taldelix.ilmagazine.persistence;

public interface PostConstruct {
        public void postConstruct();
        public boolean shouldPostConstruct();
}
