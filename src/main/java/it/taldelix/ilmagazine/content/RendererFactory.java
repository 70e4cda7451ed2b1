package it.taldelix.ilmagazine.content;

import android.view.View;
import android.widget.ImageView;

import it.taldelix.ilmagazine.debug.log.DpsLog;
import it.taldelix.ilmagazine.debug.log.DpsLogCategory;
import it.taldelix.ilmagazine.image.BitmapFactory;
import it.taldelix.ilmagazine.image.RefCountedBitmap;
import it.taldelix.ilmagazine.model.Article;
import it.taldelix.ilmagazine.pdf.PdfDocument;
import it.taldelix.ilmagazine.pdf.PdfManager;
import it.taldelix.ilmagazine.pdf.PdfPageBitmapRequest;
import it.taldelix.ilmagazine.utils.concurrent.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Renders an article's PDF page into its page view, at the view's size. Used on the UI thread.
 */
@Singleton
public class RendererFactory {

    private final PdfManager _pdfManager;
    private final BitmapFactory _bitmapFactory;
    private final ThreadUtils _threadUtils;

    /** The render of each page view, running or shown: it holds the document and the bitmap. */
    private final Map<ImageView, PageRender> _renders = new HashMap<ImageView, PageRender>();

    @Inject
    public RendererFactory(PdfManager pdfManager, BitmapFactory bitmapFactory, ThreadUtils threadUtils) {
        _pdfManager = pdfManager;
        _bitmapFactory = bitmapFactory;
        _threadUtils = threadUtils;
    }

    /**
     * Ends the view's earlier render and starts a new one; a view not yet laid out is rendered
     * once it has a size. When the PDF can't be opened the view stays empty.
     */
    public void renderPage(final Article article, final ImageView pageView) {
        releaseRender(pageView);
        if (pageView.getWidth() == 0 || pageView.getHeight() == 0) {
            pageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                        int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (right > left && bottom > top) {
                        v.removeOnLayoutChangeListener(this);
                        renderPage(article, pageView);
                    }
                }
            });
            return;
        }

        final String pdfPath = article.getPdfPath();
        PdfDocument document = _pdfManager.getPdfLibrary().newPdfDocument(pdfPath);
        if (document == null) {
            DpsLog.e(DpsLogCategory.PDF, "No PDF library to render %s", pdfPath);
            return;
        }
        final PageRender render = new PageRender(document,
                _bitmapFactory.createBitmap(pageView.getWidth(), pageView.getHeight()));
        _renders.put(pageView, render);
        document.getPageBitmapAsync(new PdfPageBitmapRequest(0, render._bitmap, new PdfPageBitmapRequest.Callback() {
            @Override
            public void onComplete(final boolean rendered) {
                _threadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onRendered(pageView, render, rendered, pdfPath);
                    }
                });
            }
        }));
    }

    private void onRendered(ImageView pageView, PageRender render, boolean rendered, String pdfPath) {
        if (_renders.get(pageView) != render) {
            return; // released meanwhile
        }
        // The document takes its next request only after this.
        render._document.cancelGetPageBitmap();
        if (rendered) {
            pageView.setImageBitmap(render._bitmap.getBitmap());
        } else {
            DpsLog.e(DpsLogCategory.PDF, "Could not open the PDF %s", pdfPath);
            releaseRender(pageView);
        }
    }

    private void releaseRender(ImageView pageView) {
        PageRender render = _renders.remove(pageView);
        if (render != null) {
            pageView.setImageDrawable(null);
            render._document.cancelGetPageBitmap();
            render._document.Release();
            render._bitmap.release();
        }
    }

    /**
     * Empties the page views, drops the renderer's documents and bitmaps, and releases the PDF
     * library's resources.
     */
    public void releaseResources() {
        for (ImageView pageView : new ArrayList<ImageView>(_renders.keySet())) {
            releaseRender(pageView);
        }
        _pdfManager.getPdfLibrary().releaseResources();
    }

    private static class PageRender {
        final PdfDocument _document;
        final RefCountedBitmap _bitmap;

        PageRender(PdfDocument document, RefCountedBitmap bitmap) {
            _document = document;
            _bitmap = bitmap;
        }
    }
}
