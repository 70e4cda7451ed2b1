package it.taldelix.ilmagazine.folioview.controller;

import android.app.ActionBar;
import android.app.Activity;

import it.taldelix.ilmagazine.model.Folio;
import it.taldelix.ilmagazine.utils.concurrent.ThreadUtils;

/**
 * The reader's HUD: the activity's action bar, titled with the folio's title and with home going
 * back to the library.
 */
public class HudViewController {

    private static final long HUD_TIMEOUT_MS = 3000;

    private final ActionBar _actionBar;
    private final ThreadUtils _threadUtils;

    private final Runnable _hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideHud();
        }
    };

    HudViewController(Activity activity, Folio folio, ThreadUtils threadUtils) {
        _threadUtils = threadUtils;
        _actionBar = activity.getActionBar();
        if (_actionBar != null) {
            _actionBar.setTitle(folio.getTitle());
            _actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Shows the HUD and hides it again after a few seconds.
     */
    public void showHud() {
        if (_actionBar != null) {
            _actionBar.show();
        }
        startHudTimer();
    }

    public void hideHud() {
        if (_actionBar != null) {
            _actionBar.hide();
        }
    }

    public boolean hudIsVisible() {
        return _actionBar != null && _actionBar.isShowing();
    }

    /**
     * Hides the HUD a few seconds from now; an earlier pending hide is dropped.
     */
    public void startHudTimer() {
        _threadUtils.postOnUiThread(_hideRunnable, HUD_TIMEOUT_MS, true);
    }
}
