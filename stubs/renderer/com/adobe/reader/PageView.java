/*
 * STAND-IN. The real renderer is outside code built on a native library that cannot be had here.
 * This plain Java stand-in gives the members the app calls: it opens a file on one worker thread,
 * refuses a file that is not a PDF, and renders a plain white page of the asked size.
 */
package com.adobe.reader;

import it.taldelix.ilmagazine.pdf.PdfPageBitmapRequest;
import it.taldelix.ilmagazine.pdf.TetraPdfDocument;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Opens its document and renders its pages on the worker thread, one request at a time.
 */
public class PageView {

    private final TetraPdfDocument _document;
    private ARDocViewManager _docViewManager;
    /** Raised by a cancel or a close: work posted before it does nothing. */
    private int _generation = 0;

    public PageView(TetraPdfDocument document) {
        _document = document;
    }

    /**
     * Opens the file, then renders the request; a missing file or one without the PDF header
     * completes the request as not rendered.
     */
    public void openDocument(final PdfPageBitmapRequest request) {
        final int generation = getGeneration();
        _document.postToWorkerThread(new Runnable() {
            @Override
            public void run() {
                boolean isPdf = hasPdfHeader(_document.getFilePath());
                synchronized (PageView.this) {
                    if (generation != _generation) {
                        return;
                    }
                    if (!isPdf) {
                        request.complete(false);
                        return;
                    }
                    if (_docViewManager == null) {
                        _docViewManager = new ARDocViewManager();
                    }
                    _document.onOpened();
                }
                render(request, generation);
            }
        });
    }

    public void getPageBitmap(final PdfPageBitmapRequest request) {
        final int generation = getGeneration();
        _document.postToWorkerThread(new Runnable() {
            @Override
            public void run() {
                render(request, generation);
            }
        });
    }

    public synchronized void cancelGetPageBitmap() {
        _generation++;
    }

    public synchronized void closeDocument() {
        _generation++;
        if (_docViewManager != null) {
            _docViewManager.close();
            _docViewManager = null;
        }
    }

    private synchronized int getGeneration() {
        return _generation;
    }

    private void render(PdfPageBitmapRequest request, int generation) {
        ARDocViewManager manager;
        synchronized (this) {
            if (generation != _generation || _docViewManager == null) {
                return;
            }
            manager = _docViewManager;
            manager.drawPage(request.getPageIndex(), request.getBitmap().getBitmap());
            request.complete(true);
        }
        // Outside the lock: trimming takes the library's lock, which a close holds while it
        // waits for this page view.
        _document.trimCache(manager);
    }

    private static boolean hasPdfHeader(String filePath) {
        byte[] header = new byte[5];
        try (DataInputStream in = new DataInputStream(new FileInputStream(filePath))) {
            in.readFully(header);
        } catch (IOException e) {
            return false;
        }
        return "%PDF-".equals(new String(header, StandardCharsets.US_ASCII));
    }
}
