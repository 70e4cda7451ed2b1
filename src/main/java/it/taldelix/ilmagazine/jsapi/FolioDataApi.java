package it.taldelix.ilmagazine.jsapi;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONObject;

/**
 * Data the page keeps for a folio: the app holds none of it to send.
 */
@Singleton
public class FolioDataApi extends JsApiService
{
	@Inject
	public FolioDataApi()
	{
	}
	
	@Override
	public String getName()
	{
		return "folioDataService";
	}
	
	@Override
	protected JSONObject getInitJson()
	{
		return null;
	}
}
