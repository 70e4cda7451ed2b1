package it.taldelix.ilmagazine.foliomodel;

/**
 * The orientations a folio can be read in; NONE when it declares none.
 */
public enum SupportedOrientations {
    PORTRAIT_ONLY,
    LANDSCAPE_ONLY,
    BOTH,
    NONE
}
