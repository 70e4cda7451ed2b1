package it.taldelix.ilmagazine.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import it.taldelix.ilmagazine.analytics.TrackerService;
import it.taldelix.ilmagazine.analytics.UrlDestination;
import it.taldelix.ilmagazine.foliomodel.parser.OverlayType;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Hands a URI the app does not show itself to another app.
 */
@Singleton
public class ExternalIntentHandler {
    private final Context _context;
    private final TrackerService _trackerService;

    @Inject
    public ExternalIntentHandler(Context context, TrackerService trackerService) {
        _context = context;
        _trackerService = trackerService;
    }

    /**
     * Starts the app that views the URI and tracks the click; false when no activity takes the
     * URI.
     */
    public boolean handleUriWithAnalytics(Uri uri, String overlayId, OverlayType overlayType) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            _context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        _trackerService.trackURLClicks(uri.toString(), UrlDestination.EXTERNAL_APP, overlayId, overlayType);
        return true;
    }
}
