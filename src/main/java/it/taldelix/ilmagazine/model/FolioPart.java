package it.taldelix.ilmagazine.model;

import it.taldelix.ilmagazine.utils.ModificationKey;

/**
 * A part of a folio; it is changed with its folio's key. The folio stores its parts' ids and
 * installed flags (FolioPartType), so a part read back from the database has no folio until the
 * folio takes it over.
 */
public class FolioPart extends ContentImpl<FolioPart> {
    private final Folio _folio;
    private final String _id;

    public FolioPart(Folio folio, String id, boolean installed) {
        super(installed);
        _folio = folio;
        _id = id;
    }

    public String getId() {
        return _id;
    }

    public Folio getFolio() {
        return _folio;
    }

    @Override
    public boolean validateKey(ModificationKey key) {
        return _folio.validateKey(key);
    }
}
