package it.taldelix.ilmagazine.pdf;

import it.taldelix.ilmagazine.image.RefCountedBitmap;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A PDF document of a library, reference counted: {@link PdfLibrary#newPdfDocument} adds a
 * reference and {@link #Release()} drops it.
 */
public abstract class PdfDocument {

    protected final PdfLibrary _pdfLibrary;
    protected final String _filePath;
    /** True from a page request until cancelGetPageBitmap. */
    protected final AtomicBoolean _renderPending = new AtomicBoolean(false);
    /** Set once the document has been opened; close clears it. */
    protected volatile boolean _opened = false;
    private final AtomicInteger _refCount = new AtomicInteger(0);

    protected PdfDocument(PdfLibrary library, String filePath) {
        _pdfLibrary = library;
        _filePath = filePath;
    }

    public String getFilePath() {
        return _filePath;
    }

    public void AddRef() {
        _refCount.incrementAndGet();
    }

    /**
     * Drops a reference; after the last one the document is closed and the library opens a new
     * one for its path.
     */
    public void Release() {
        _pdfLibrary.releaseDocument(this);
    }

    int decrementRefCount() {
        return _refCount.decrementAndGet();
    }

    public synchronized void close() {
        _opened = false;
    }

    /**
     * Renders the request's page into its bitmap off the UI thread and then calls its callback.
     */
    public abstract void getPageBitmapAsync(PdfPageBitmapRequest pageBitmapRequest);

    public abstract RefCountedBitmap getPageBitmapSync(PdfPageBitmapRequest pageBitmapRequest);

    /**
     * Ends the pending request, rendered or not; its callback is not called after this returns.
     */
    public abstract void cancelGetPageBitmap();
}
