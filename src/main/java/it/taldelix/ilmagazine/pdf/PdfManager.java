/*
 * Builds the app's one PDF library once, as a TetraPdfLibrary over the injected context, and
 * always returns that instance.
 */
package it.taldelix.ilmagazine.pdf;

import android.content.Context;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Holds the app's one PDF library.
 */
@Singleton
public class PdfManager {

    private final PdfLibrary _pdfLibrary;

    @Inject
    public PdfManager(Context context) {
        _pdfLibrary = new TetraPdfLibrary(context);
    }

    public PdfLibrary getPdfLibrary() {
        return _pdfLibrary;
    }
}
