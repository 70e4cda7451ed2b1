/*
 * Wraps one PDF file in a PageView, which does the actual opening and rendering, and passes
 * worker-thread work and cache trimming to the owning TetraPdfLibrary. Page requests go through
 * getPageBitmapAsync, which lets only one render run at a time using the shared _renderPending
 * flag. The first request opens the document; later requests ask for a page once onOpened has set
 * _opened.
 */
package it.taldelix.ilmagazine.pdf;

import com.adobe.reader.ARDocViewManager;
import com.adobe.reader.PageView;

import it.taldelix.ilmagazine.image.RefCountedBitmap;

public class TetraPdfDocument extends PdfDocument {

    private final PageView _pageView;

    public TetraPdfDocument(TetraPdfLibrary library, String filePath) {
        super(library, filePath);
        _pageView = new PageView(this);
    }

    public void postToWorkerThread(Runnable runnable) {
        if (_pdfLibrary == null) {
            throw new IllegalStateException("_pdfLibrary is null");
        }
        ((TetraPdfLibrary) _pdfLibrary).postToWorkerThread(runnable);
    }

    @Override
    synchronized public void close() {
        super.close();
        _pageView.closeDocument();
    }

    @Override
    synchronized public void getPageBitmapAsync(final PdfPageBitmapRequest pageBitmapRequest) {

        // The atomic test-and-set rejects a second request while one is pending, rather than
        // queueing it; cancelGetPageBitmap clears the flag again.
        if (_renderPending.compareAndSet(false, true)) {
            _pdfLibrary.onGetPageBitmap(TetraPdfDocument.this);

            if (!_opened) {
                // Until onOpened is called, the page request travels with the open call.
                _pageView.openDocument(pageBitmapRequest);
            } else {
                _pageView.getPageBitmap(pageBitmapRequest);
            }
        } else {
            throw new UnsupportedOperationException("Prior getPageBitmap has not returned.");
        }
    }

    @Override
    public RefCountedBitmap getPageBitmapSync(PdfPageBitmapRequest pageBitmapRequest) {
        return null;
    }

    @Override
    public void cancelGetPageBitmap() {
        // Cancels the PageView only if a render was pending, and clears the flag in the same step
        // so a new request can start.
        if (_renderPending.getAndSet(false)) {
            _pageView.cancelGetPageBitmap();
        }
    }

    public void trimCache(ARDocViewManager docViewMgr) {
        if (_pdfLibrary != null) {
            ((TetraPdfLibrary) _pdfLibrary).trimCache(docViewMgr);
        }
    }

    public void onOpened() {
        _opened = true;
    }

    public PageView getPageView() {
        return _pageView;
    }

}
