/*
 * Tells the page, as deviceService, which device it runs on: the model name and the Android
 * release string from Build, read on each getInitJson call; with no onActivate override, this
 * class hands no signal to sendUpdateOnDispatch.
 */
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
		try
		{
			return new JSONObject().put("path", getName()).put("update",
					new JSONObject().put("model", Build.MODEL).put("osVersion", Build.VERSION.RELEASE));
		}
		catch (JSONException e)
		{
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
			return null;
		}
	}
}
