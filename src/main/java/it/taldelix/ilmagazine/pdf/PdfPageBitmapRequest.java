package it.taldelix.ilmagazine.pdf;

import it.taldelix.ilmagazine.image.RefCountedBitmap;

/**
 * A request for one page of a document, rendered into a given bitmap of the wanted size.
 */
public class PdfPageBitmapRequest {

    public interface Callback {
        /**
         * Called on the renderer's worker thread; rendered is false when the document could not
         * be opened.
         */
        void onComplete(boolean rendered);
    }

    private final int _pageIndex;
    private final RefCountedBitmap _bitmap;
    private final Callback _callback;

    public PdfPageBitmapRequest(int pageIndex, RefCountedBitmap bitmap, Callback callback) {
        _pageIndex = pageIndex;
        _bitmap = bitmap;
        _callback = callback;
    }

    public int getPageIndex() {
        return _pageIndex;
    }

    public RefCountedBitmap getBitmap() {
        return _bitmap;
    }

    public void complete(boolean rendered) {
        _callback.onComplete(rendered);
    }
}
