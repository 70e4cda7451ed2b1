package it.taldelix.ilmagazine.jsapi;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONObject;

/**
 * The page's dialogs: the app holds no dialog state to send.
 */
@Singleton
public class DialogApi extends JsApiService
{
	@Inject
	public DialogApi()
	{
	}
	
	@Override
	public String getName()
	{
		return "dialogService";
	}
	
	@Override
	protected JSONObject getInitJson()
	{
		return null;
	}
}
