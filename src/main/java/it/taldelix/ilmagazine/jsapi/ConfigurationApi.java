/*
 * Sends the page, as configurationService, the app's settings from SettingsService: the server URL
 * and the content-viewer flag, in the same {"path", "update"} envelope the other services build.
 */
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
		try
		{
			// A null server URL leaves serverUrl out of the update, because JSONObject.put with a
			// null value removes the key rather than storing null.
			return new JSONObject().put("path", getName()).put("update",
					new JSONObject()
					.put("serverUrl", _settingsService.getServerUrl())
					.put("isContentViewer", _settingsService.isAdobeContentViewer()));
		}
		catch (JSONException e)
		{
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
			return null;
		}
	}
}
