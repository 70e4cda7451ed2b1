/*
 * Serves the JavaScript bridge under the name "settingsService" and keeps the page's view of the
 * analytics setting in step with TrackerService. getInitJson builds the first state the page
 * receives. onActivate subscribes to the tracker's enabled signal so that later changes are pushed
 * through sendUpdate. call handles requests from JavaScript, of which only "displaySettingsDialog"
 * does anything; it opens SettingsActivity. The TrackerService passed to the constructor is the
 * shared source for both the initial state and the updates.
 */
package it.taldelix.ilmagazine.jsapi;

import android.app.Activity;
import android.content.Intent;

import it.taldelix.ilmagazine.MainApplication;
import it.taldelix.ilmagazine.analytics.TrackerService;
import it.taldelix.ilmagazine.debug.log.DpsLog;
import it.taldelix.ilmagazine.debug.log.DpsLogCategory;
import it.taldelix.ilmagazine.library.settings.SettingsActivity;
import it.taldelix.ilmagazine.signal.Signal;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Api used to synchronize the Settings/Preferences between Javascript and native
 */
public class SettingsApi extends JsApiService {
	
	@Override
    public String getName() {
        return "settingsService";
    }
	
    private TrackerService _trackerService;
    /**
     * Stays null until onActivate creates the handler and registers it on the tracker signal.
     */
    private Signal.Handler<Boolean> _changeHandler = null;
    
    @Inject
    public SettingsApi(TrackerService trackerService) {
        super();
        _trackerService = trackerService;
    }

    /**
     * For an enabled tracker the result is
     * {"path":"settingsService","update":{"analytics":{"update":{"isEnabled":true,"isSupported":true}}}},
     * where analytics support is always reported as true.
     */
    @Override
    protected JSONObject getInitJson() {
            JSONObject result = null;
            try {
                result = new JSONObject(); 
                JSONObject update = new JSONObject();
                result.put("path", getName());
                JSONObject analytics = new JSONObject();
                analytics.put("isEnabled", _trackerService.getTrackerEnabled());
                analytics.put("isSupported", true);
                JSONObject analyticsObject = new JSONObject();
                analyticsObject.put("update", analytics);
                update.put("analytics", analyticsObject);
                result.put("update", update);
            } catch (JSONException e) {
                DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
                // When building the JSON fails, the caller gets null instead of a partly filled
                // object.
                result = null;
            }
        return result;
    }

    @Override
    protected void call(JsApiAction action) {
        try {
            // getString throws JSONException when the action data has no "method" entry, which
            // lands in the catch below.
            String method = action.data.getString("method");
            if(method.equals("displaySettingsDialog")) {                        
                Activity activity = MainApplication.getCurrentActivity();
                Intent myIntent = new Intent(activity, SettingsActivity.class);      
                // REORDER_TO_FRONT brings an already running SettingsActivity forward instead of
                // stacking a second copy.
                myIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivityForResult(myIntent, 0);
            } else {
                // Unknown method names are only logged and JavaScript gets no reply.
                DpsLog.w(DpsLogCategory.JS_BRIDGE, "Warning: the method received from javascript is not supported by native viewer");
            }
        } catch (JSONException e) {
            DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");
        }
                
    }

	/**
	 * Each change of the tracker's enabled flag sends
	 * {"path":"settingsService","update":{"isEnabled":<flag>}} to the page under the "analytics"
	 * key. The subscription is registered before the parent's activation result is returned.
	 */
	@Override
    public JSONObject onActivate() {
        _changeHandler = new Signal.Handler<Boolean>() {
            @Override
            public void onDispatch(Boolean isTrackerEnabled) {
                JSONObject analytics = new JSONObject();
                JSONObject update = new JSONObject();
                try {
                    analytics.put("path", getName());
                    update.put("isEnabled", isTrackerEnabled);
                    analytics.put("update", update);
                    sendUpdate(analytics, "analytics");
                }
                catch (JSONException exc) {
                    DpsLog.e(DpsLogCategory.JS_BRIDGE, exc);
                }
            }
        };
        _trackerService.getTrackerEnabledSignal().add(_changeHandler);
        return super.onActivate();
    }

}
