package it.taldelix.ilmagazine.jsapi;

import it.taldelix.ilmagazine.auth.AuthenticationProvider;
import it.taldelix.ilmagazine.debug.log.DpsLog;
import it.taldelix.ilmagazine.debug.log.DpsLogCategory;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's sign-in state, from AuthenticationProvider.
 */
@Singleton
public class AuthenticationApi extends JsApiService
{
	private final AuthenticationProvider _authenticationProvider;
	
	@Inject
	public AuthenticationApi(AuthenticationProvider authenticationProvider)
	{
		_authenticationProvider = authenticationProvider;
	}
	
	@Override
	public String getName()
	{
		return "authenticationService";
	}
	
	@Override
	protected JSONObject getInitJson()
	{
		try
		{
			return new JSONObject().put("path", getName()).put("update",
					new JSONObject().put("isAuthenticated", _authenticationProvider.isAuthenticated()));
		}
		catch (JSONException e)
		{
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
			return null;
		}
	}
}
