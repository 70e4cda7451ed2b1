package it.taldelix.ilmagazine.model;

import it.taldelix.ilmagazine.foliomodel.WebviewOverlay;

import java.util.List;

/**
 * An article of a folio, as listed in its Folio.xml. Its page and overlays are known once its own
 * XML has been parsed (setParsed), which dispatches a "parsed" change.
 */
public class Article extends FolioPart {
    private final String _title;
    private final String _xmlPath;
    private volatile String _pdfPath;
    private volatile List<WebviewOverlay> _overlays;
    private volatile boolean _parsed = false;

    /**
     * @param xmlPath the article's XML file, relative to the folio's root folder
     */
    public Article(Folio folio, String id, String title, String xmlPath) {
        super(folio, id, false);
        _title = title;
        _xmlPath = xmlPath;
    }

    public String getLocalStorageId() {
        return getId();
    }

    public String getTitle() {
        return _title;
    }

    public String getXmlPath() {
        return _xmlPath;
    }

    public boolean isParsed() {
        return _parsed;
    }

    /**
     * @param pdfPath the absolute path of the article's page
     */
    public void setParsed(String pdfPath, List<WebviewOverlay> overlays) {
        _pdfPath = pdfPath;
        _overlays = overlays;
        boolean old = _parsed;
        _parsed = true;
        if (!old) {
            dispatchChanges(PropertyChange.<FolioPart>createList(this, "parsed", false, true));
        }
    }

    public String getPdfPath() {
        return _pdfPath;
    }

    public List<WebviewOverlay> getOverlays() {
        return _overlays;
    }
}
