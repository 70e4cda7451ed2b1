package it.taldelix.ilmagazine.jsapi;

import it.taldelix.ilmagazine.configuration.SettingsService;
import it.taldelix.ilmagazine.debug.log.DpsLog;
import it.taldelix.ilmagazine.debug.log.DpsLogCategory;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's configuration, from SettingsService.
 */
@Singleton
public class ConfigurationApi extends JsApiService
{
	private final SettingsService _settingsService;
	
	@Inject
	public ConfigurationApi(SettingsService settingsService)
	{
		_settingsService = settingsService;
	}
	
	@Override
	public String getName()
	{
		return "configurationService";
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
			updateJson.put("serverUrl", _settingsService.getServerUrl());
			updateJson.put("isContentViewer", _settingsService.isAdobeContentViewer());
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
