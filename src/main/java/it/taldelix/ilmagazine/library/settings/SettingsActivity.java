/*
 * Shows the settings layout and binds its tracking switch to the tracker service. The switch
 * starts from the stored flag, and every toggle writes the new value back.
 */
package it.taldelix.ilmagazine.library.settings;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import it.taldelix.ilmagazine.MainApplication;
import it.taldelix.ilmagazine.R;
import it.taldelix.ilmagazine.analytics.TrackerService;
import it.taldelix.ilmagazine.utils.DpsActivity;

import javax.inject.Inject;

/**
 * The app's settings: one switch for usage tracking.
 */
public class SettingsActivity extends DpsActivity {

    @Inject TrackerService _trackerService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection happens before the switch is read, since _trackerService is used on the next
        // lines.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        setContentView(R.layout.settings_activity);

        Switch trackingSwitch = (Switch) findViewById(R.id.settings_tracking_switch);
        // The state is set before the listener is attached, so showing the stored value does not
        // call setTrackerEnabled.
        trackingSwitch.setChecked(_trackerService.getTrackerEnabled());
        trackingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                _trackerService.setTrackerEnabled(isChecked);
            }
        });
    }
}
