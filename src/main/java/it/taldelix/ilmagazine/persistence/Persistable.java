package it.taldelix.ilmagazine.persistence;

/**
 * Marker interface to identify ORMLite entities.
 */
public interface Persistable {
}
