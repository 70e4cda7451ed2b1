package it.taldelix.ilmagazine.folioview.gesture;

import android.content.Context;
import android.view.ScaleGestureDetector;

/**
 * The scale detector of the folio view; its listener is the folio view's gesture listener.
 */
public class FolioViewScaleGestureDetector extends ScaleGestureDetector {

    public FolioViewScaleGestureDetector(Context context, OnScaleGestureListener listener) {
        super(context, listener);
    }
}
