/*
 * Keeps a user switch for usage tracking in the private "tracker" preferences, on by default, and
 * logs overlay starts and URL clicks only while the switch is on. Changing the switch stores the
 * new value and then dispatches it on a signal, so listeners can follow it.
 */
package it.taldelix.ilmagazine.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import it.taldelix.ilmagazine.debug.log.DpsLog;
import it.taldelix.ilmagazine.debug.log.DpsLogCategory;
import it.taldelix.ilmagazine.foliomodel.parser.OverlayType;
import it.taldelix.ilmagazine.signal.Signal;
import it.taldelix.ilmagazine.signal.SignalFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Records the reader's usage while the user allows it. The analytics back end is outside the app,
 * so each event is recorded in the log.
 */
@Singleton
public class TrackerService {
    private static final String PREFERENCES_NAME = "tracker";
    private static final String ENABLED_KEY = "trackerEnabled";

    private final SharedPreferences _preferences;
    private final SignalFactory.SignalImpl<Boolean> _trackerEnabledSignal;

    @Inject
    public TrackerService(Context context, SignalFactory signalFactory) {
        _preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        _trackerEnabledSignal = signalFactory.createSignal();
    }

    public boolean getTrackerEnabled() {
        // True when the key was never written, so tracking starts enabled on a fresh install.
        return _preferences.getBoolean(ENABLED_KEY, true);
    }

    public void setTrackerEnabled(boolean enabled) {
        // apply() writes to disk in the background but updates the in-memory value at once, so
        // getTrackerEnabled already returns the new value when listeners get the signal.
        _preferences.edit().putBoolean(ENABLED_KEY, enabled).apply();
        _trackerEnabledSignal.dispatch(enabled);
    }

    public Signal<Boolean> getTrackerEnabledSignal() {
        return _trackerEnabledSignal;
    }

    public void trackURLClicks(String url, UrlDestination destination, String overlayId, OverlayType overlayType) {
        if (getTrackerEnabled()) {
            // The arguments follow the order of the placeholders, so the overlay type comes before
            // the overlay id.
            DpsLog.i(DpsLogCategory.ANALYTICS, "URL click: %s to %s from %s overlay %s", url, destination, overlayType, overlayId);
        }
    }

    public void trackOverlayStart(String overlayId, OverlayType overlayType, boolean autoStarted) {
        if (getTrackerEnabled()) {
            DpsLog.i(DpsLogCategory.ANALYTICS, "Overlay start: %s overlay %s, auto started: %s", overlayType, overlayId, autoStarted);
        }
    }
}
