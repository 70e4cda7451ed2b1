package it.taldelix.ilmagazine.jsapi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One action sent by the page: {"destination": service name, "action": "add" or "call",
 * "data": {...}}.
 */
public class JsApiAction
{
	public final String action;
	public final JSONObject data;
	
	private final String _destination;
	
	public JsApiAction(JSONObject json) throws JSONException
	{
		_destination = json.getString("destination");
		action = json.getString("action");
		data = json.getJSONObject("data");
	}
	
	/**
	 * The name of the service the action is for.
	 */
	public String getDestination()
	{
		return _destination;
	}
}
