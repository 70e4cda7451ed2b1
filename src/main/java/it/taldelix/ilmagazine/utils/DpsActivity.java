package it.taldelix.ilmagazine.utils;

import android.app.Activity;

import it.taldelix.ilmagazine.MainApplication;

/**
 * Base of the app's activities: while resumed, it is the application's current activity.
 */
public class DpsActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        MainApplication.setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        if (MainApplication.getCurrentActivity() == this) {
            MainApplication.setCurrentActivity(null);
        }
        super.onPause();
    }
}
