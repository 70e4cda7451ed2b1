package it.taldelix.ilmagazine.foliomodel.parser;

/**
 * A folio or article file that cannot be read or is not valid.
 */
public class FolioReaderException extends Exception {
    public FolioReaderException(String message) {
        super(message);
    }

    public FolioReaderException(String message, Throwable cause) {
        super(message, cause);
    }
}
