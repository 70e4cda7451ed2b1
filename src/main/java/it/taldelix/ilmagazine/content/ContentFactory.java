/*
 * Builds a new WebOverlayView for each overlay the article lists, in the list's order. Nothing is
 * cached, so each call makes fresh views that the caller owns.
 */
package it.taldelix.ilmagazine.content;

import android.content.Context;

import it.taldelix.ilmagazine.content.overlays.web.WebOverlayView;
import it.taldelix.ilmagazine.foliomodel.WebviewOverlay;
import it.taldelix.ilmagazine.model.Article;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Makes the views of a parsed article's overlays.
 */
@Singleton
public class ContentFactory {

    @Inject
    public ContentFactory() {
    }

    public List<WebOverlayView> createOverlayViews(Context context, Article article) {
        List<WebOverlayView> views = new ArrayList<WebOverlayView>();
        for (WebviewOverlay overlay : article.getOverlays()) {
            // Each view injects its own fields in its constructor, so the application graph must
            // already exist when this runs.
            views.add(new WebOverlayView(context, overlay));
        }
        return views;
    }
}
