package it.taldelix.ilmagazine.utils;

/**
 * An identity token: whoever holds the current key of an object may change it.
 */
public class ModificationKey {
}
