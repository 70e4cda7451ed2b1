package it.taldelix.ilmagazine.jsapi;

import android.os.Build;

import it.taldelix.ilmagazine.debug.log.DpsLog;
import it.taldelix.ilmagazine.debug.log.DpsLogCategory;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device the app runs on, from Build.
 */
@Singleton
public class DeviceApi extends JsApiService
{
	@Inject
	public DeviceApi()
	{
	}
	
	@Override
	public String getName()
	{
		return "deviceService";
	}
	
	@Override
	protected JSONObject getInitJson()
	{
		JSONObject json = null;
		try
		{
			json = new JSONObject();
			json.put("path", getName());
			JSONObject updateJson = new JSONObject();
			updateJson.put("model", Build.MODEL);
			updateJson.put("osVersion", Build.VERSION.RELEASE);
			json.put("update", updateJson);
		}
		catch (JSONException e)
		{
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
			json = null;
		}
		return json;
	}
}
