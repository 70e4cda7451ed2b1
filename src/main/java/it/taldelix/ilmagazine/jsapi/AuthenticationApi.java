/*
 * Bridges the user's sign-in state to the page as authenticationService. The init message carries
 * isAuthenticated from AuthenticationProvider, and onActivate passes that provider's
 * authentication-changed signal to sendUpdateOnDispatch. Going the other way, call reads a
 * "method" from the action's data and forwards signIn, with username and password, or signOut to
 * LibraryModel; any other method is only logged.
 */
package it.taldelix.ilmagazine.jsapi;

import it.taldelix.ilmagazine.auth.AuthenticationProvider;
import it.taldelix.ilmagazine.debug.log.DpsLog;
import it.taldelix.ilmagazine.debug.log.DpsLogCategory;
import it.taldelix.ilmagazine.library.model.LibraryModel;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's sign-in state, from AuthenticationProvider; the page signs in and out through
 * LibraryModel.
 */
@Singleton
public class AuthenticationApi extends JsApiService
{
	private final AuthenticationProvider _authenticationProvider;
	private final LibraryModel _libraryModel;
	
	@Inject
	public AuthenticationApi(AuthenticationProvider authenticationProvider, LibraryModel libraryModel)
	{
		_authenticationProvider = authenticationProvider;
		_libraryModel = libraryModel;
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
	
	@Override
	public JSONObject onActivate()
	{
		// The signal is handed over before the base activation result is built and returned.
		sendUpdateOnDispatch(_authenticationProvider.getAuthenticationChangedSignal());
		return super.onActivate();
	}
	
	@Override
	protected void call(JsApiAction action)
	{
		try
		{
			// getString throws JSONException when "method" or a credential is absent. That is
			// caught below and logged as a warning.
			String method = action.data.getString("method");
			// The match is exact and case-sensitive, so "SignIn" falls to the warning branch; both
			// credentials are read before signIn is invoked, so a missing one means LibraryModel
			// is never called.
			if (method.equals("signIn"))
				_libraryModel.signIn(action.data.getString("username"), action.data.getString("password"));
			else if (method.equals("signOut"))
				_libraryModel.signOut();
			else
				DpsLog.w(DpsLogCategory.JS_BRIDGE, "Warning: the method received from javascript is not supported by native viewer");
		}
		catch (JSONException e)
		{
			DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");
		}
	}
}
