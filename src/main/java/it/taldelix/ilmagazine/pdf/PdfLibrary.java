package it.taldelix.ilmagazine.pdf;

import android.content.Context;

import it.taldelix.ilmagazine.debug.log.DpsLog;
import it.taldelix.ilmagazine.debug.log.DpsLogCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens PDF documents, one per file path, and keeps them while they are referenced.
 */
public abstract class PdfLibrary {

    protected final Context _appContext;
    protected boolean _initialized = false;
    /** The open documents by file path; guarded by this library. */
    protected final Map<String, PdfDocument> _pdfDocMap = new HashMap<String, PdfDocument>();

    protected PdfLibrary(Context context) {
        _appContext = context.getApplicationContext();
    }

    /**
     * The document of the file, with one more reference that its holder drops with
     * {@link PdfDocument#Release()}; null when the library could not be initialized.
     */
    public abstract PdfDocument newPdfDocument(String filePath);

    public abstract void postToWorkerThread(Runnable runnable);

    /**
     * Closes every open document and forgets it, referenced or not.
     */
    public synchronized void releaseResources() {
        for (PdfDocument document : new ArrayList<PdfDocument>(_pdfDocMap.values())) {
            document.close();
        }
        _pdfDocMap.clear();
    }

    /**
     * Told by a document as it starts rendering a page.
     */
    public void onGetPageBitmap(PdfDocument document) {
        DpsLog.d(DpsLogCategory.PDF, "PdfLibrary.onGetPageBitmap %s", document.getFilePath());
    }

    /**
     * Drops one reference of the document; the last one closes it and removes it from the map.
     */
    synchronized void releaseDocument(PdfDocument document) {
        if (document.decrementRefCount() == 0) {
            _pdfDocMap.remove(document.getFilePath(), document);
            document.close();
        }
    }
}
