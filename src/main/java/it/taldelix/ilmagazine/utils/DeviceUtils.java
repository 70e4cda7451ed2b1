package it.taldelix.ilmagazine.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import it.taldelix.ilmagazine.foliomodel.SupportedOrientations;
import it.taldelix.ilmagazine.model.Orientation;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DeviceUtils {
	@Inject Context _context;

	@Inject
	public DeviceUtils() {
	}

	public Orientation getCurrentOrientation() {
		return _context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				? Orientation.LANDSCAPE : Orientation.PORTRAIT;
	}

	/**
	 * Locks the activity to the one orientation a folio supports; with useSensor, either way up of
	 * that orientation is allowed. Both or none leave the choice to the system.
	 */
	public void setRequestedOrientation(Activity activity, SupportedOrientations orientations, boolean useSensor) {
		int requested;
		if (orientations == SupportedOrientations.PORTRAIT_ONLY) {
			requested = useSensor ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		} else if (orientations == SupportedOrientations.LANDSCAPE_ONLY) {
			requested = useSensor ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		} else {
			requested = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		}
		activity.setRequestedOrientation(requested);
	}
}
