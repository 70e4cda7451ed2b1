/*
 * Exposes to the page, as analyticsService, whether usage tracking is on. getInitJson wraps
 * TrackerService's enabled flag as {"path": name, "update": {"isEnabled": flag}}, and onActivate
 * hands the tracker's enabled signal to sendUpdateOnDispatch before returning the base activation
 * result.
 */
package it.taldelix.ilmagazine.jsapi;

import it.taldelix.ilmagazine.analytics.TrackerService;
import it.taldelix.ilmagazine.debug.log.DpsLog;
import it.taldelix.ilmagazine.debug.log.DpsLogCategory;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Whether usage is tracked, from TrackerService.
 */
@Singleton
public class AnalyticsApi extends JsApiService
{
	private final TrackerService _trackerService;
	
	@Inject
	public AnalyticsApi(TrackerService trackerService)
	{
		_trackerService = trackerService;
	}
	
	@Override
	public String getName()
	{
		return "analyticsService";
	}
	
	@Override
	protected JSONObject getInitJson()
	{
		try
		{
			return new JSONObject().put("path", getName()).put("update",
					new JSONObject().put("isEnabled", _trackerService.getTrackerEnabled()));
		}
		catch (JSONException e)
		{
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
			// A failure to build the message is logged and becomes a null init message.
			return null;
		}
	}
	
	@Override
	public JSONObject onActivate()
	{
		sendUpdateOnDispatch(_trackerService.getTrackerEnabledSignal());
		return super.onActivate();
	}
}
