/*
 * Loads the native reader library, initializes the app-wide reader state and a static ARViewer,
 * and hands out TetraPdfDocument instances that are cached per file path and reference counted. If
 * native loading fails, _initialized stays false and newPdfDocument returns null for any valid
 * path. Worker posts and cache trims do nothing while _arViewer is null.
 */
package it.taldelix.ilmagazine.pdf;

import android.content.Context;

import com.adobe.reader.ARApp;
import com.adobe.reader.ARDocViewManager;
import com.adobe.reader.ARViewer;
import com.adobe.reader.JNIInitializer;

import it.taldelix.ilmagazine.debug.log.DpsLog;
import it.taldelix.ilmagazine.debug.log.DpsLogCategory;

public class TetraPdfLibrary extends PdfLibrary {

    private static ARViewer _arViewer = null;

    public TetraPdfLibrary(Context context) {
        super(context);
        // The shared object is looked for under lib in the application's data directory.
        _initialized = JNIInitializer.ensureInit(context.getApplicationInfo().dataDir + "/lib/libAdobeReader.so");
        if (_initialized) {
            ARApp.init(_appContext);
            _arViewer = new ARViewer(_appContext, this);
        } else {
            DpsLog.e(DpsLogCategory.PDF, "PdfLibrary initialization failed.");
        }
    }

    @Override
    public synchronized PdfDocument newPdfDocument(String filePath) {
        // The path check runs before the initialization check, so a null or empty path throws even
        // when the library failed to load.
        if (filePath == null || filePath.isEmpty()) {
            throw new IllegalArgumentException("PDF filePath argument is invalid.");
        }

        if (!_initialized) {
            return null;
        }

        ARApp.getBitmapPool().onNewPDFDocument();

        // Asking again for the same path returns the same document object, and each call adds one
        // reference.
        PdfDocument pdfDocument = _pdfDocMap.get(filePath);
        if (pdfDocument == null) {
            DpsLog.d(DpsLogCategory.PDF, "PdfLibrary.newPdfDocument %s", filePath);
            pdfDocument = new TetraPdfDocument(this, filePath);
            _pdfDocMap.put(filePath, pdfDocument);
        }

        pdfDocument.AddRef();
        return pdfDocument;
    }

    @Override
    public void postToWorkerThread(Runnable runnable) {
        if (_arViewer != null) {
            _arViewer.postToWorkerThread(runnable);
        }
    }

    @Override
    public synchronized void releaseResources() {
        super.releaseResources();

        // With null, the viewer trims its cache without being tied to a specific view manager.
        trimCache(null);
        ARApp.getBitmapPool().releaseResource();
    }

    public synchronized void trimCache(ARDocViewManager docViewMgr) {
        if (_arViewer != null) {
            _arViewer.trimCache(docViewMgr);
        }
    }
}
