package it.taldelix.ilmagazine.foliomodel;

import android.graphics.Rect;
import android.net.Uri;

/**
 * A web view placed over an article's page: its id, the page it shows, and its bounds in page
 * coordinates.
 */
public class WebviewOverlay {
    public final String id;
    public final Uri uri;
    public final Rect bounds;

    public WebviewOverlay(String id, Uri uri, Rect bounds) {
        this.id = id;
        this.uri = uri;
        this.bounds = bounds;
    }
}
