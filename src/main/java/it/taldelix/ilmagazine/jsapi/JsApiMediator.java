/*
 * Connects a WebView page's JavaScript bridge to a set of named native services. The page calls
 * out with JSON events: a bridge-initialized event records the JavaScript object to call back, a
 * ready event records the API version and id and activates every registered service, and an
 * actions event routes each action to the service named by its destination. Services push state
 * back through sendJsonUpdate, and each outgoing batch is run as a javascript: URL on the UI
 * thread, using the location from the bridge-initialized event.
 */
package it.taldelix.ilmagazine.jsapi;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import it.taldelix.ilmagazine.MainApplication;
import it.taldelix.ilmagazine.debug.log.DpsLog;
import it.taldelix.ilmagazine.debug.log.DpsLogCategory;
import it.taldelix.ilmagazine.utils.Version;
import it.taldelix.ilmagazine.utils.concurrent.ThreadUtils;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsApiMediator
{
	/**
	 * Keyed by service name; LinkedHashMap keeps registration order, which is the order services
	 * are activated and their init messages are batched.
	 */
	protected Map<String, JsApiService> _services = new LinkedHashMap<String, JsApiService>();
	public static int MESSAGE_CHUNK_SIZE = 1*1024*1024;
	
	// Injected fields
	@Inject ThreadUtils _threadUtils;
	
	private String _bridgeLocation = null;
	private Version _apiVersion = null;
	private String _apiId = null;
	private Boolean _canSendPartialInput = null;
	private WebView _webView = null;
	
	public JsApiMediator(WebView webView)
	{
		_webView = webView;
		MainApplication.getApplication().getApplicationGraph().inject(this);
	}
	
	/**
	 * Exposed to page JavaScript and run on a WebView background thread, which is why replies are
	 * posted to the UI thread. Accepts one event object or an array of them; any other JSON value
	 * is ignored.
	 */
	@JavascriptInterface
	public void out(String text)
	{
		try
		{
			Object json = new JSONTokener(text).nextValue();
			if (json instanceof JSONArray)
			{
				JSONArray messages = (JSONArray)json;
				int count = messages.length();
				for (int i=0; i<count; i++)
					processJson(messages.getJSONObject(i));
			}
			else if (json instanceof JSONObject)
				processJson((JSONObject)json);
		}
		catch (JSONException e)
		{
			// A malformed message anywhere in an array stops the rest of the array, and the whole
			// input text is logged.
			DpsLog.e(DpsLogCategory.JS_BRIDGE, "Can't parse JSON data from bridge: %s", text);
		}
	}
	
	public void sendJsonUpdate(JSONObject updateJson, String path)
	{
		try
		{
			// The path is added to the caller's object itself, not to a new one.
			updateJson.put("path", path);
			JSONArray messages = new JSONArray();
			messages.put(updateJson);
			sendToBridge(messages, "_update");
		}
		catch (JSONException e)
		{
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
		}
	}
	
	protected String getJsApiReadyEventType() { return ""; }
	protected String getJsApiActionsEventType() { return ""; }
	
	private void initializeServices()
	{
		JSONArray messages = new JSONArray();
		for (JsApiService s : _services.values())
		{
			JSONObject json = s.activate(this);
			if (json != null)
				messages.put(json);
		}
		// Sent even when no service returned init JSON, as an empty array.
		sendToBridge(messages, "_initialize");
	}
	
	/**
	 * Stops the services from sending updates to this mediator; called when its web view is
	 * destroyed.
	 */
	public void release()
	{
		// Only removes this mediator from each service's mediator set; services keep sending to
		// other mediators.
		for (JsApiService s : _services.values())
			s.deactivate(this);
	}
	
	private void processJson(JSONObject json) throws JSONException
	{
		JSONObject event = json.getJSONObject("event");
		String eventType = event.getString("type");
		
		// The type is matched against the subclass's event names; a type that matches none of the
		// three branches is ignored.
		if (eventType.equals("BridgeInitialized"))
			_bridgeLocation = event.getString("bridgeLocation");
		else if (eventType.equals(getJsApiReadyEventType()))
		{
			_apiVersion = Version.fromString(event.getString("version"));
			_apiId = event.getString("id");
			DpsLog.v(DpsLogCategory.JS_BRIDGE, "%s: version: %s id: %s", getJsApiReadyEventType(), _apiVersion, _apiId);
			initializeServices();
		}
		else if (eventType.equals(getJsApiActionsEventType()))
		{
			JSONArray actions = event.getJSONArray("actions");
			int count = actions.length();
			for (int i=0; i<count; i++)
			{
				JsApiAction action = new JsApiAction(actions.getJSONObject(i));
				// Actions whose destination names no registered service are dropped without a log.
				if (_services.containsKey(action.getDestination()))
					_services.get(action.getDestination()).processAction(action);
			}
		}
	}
	
	private boolean canSendPartialInput()
	{
		// Computed once and cached; true only when the version from the ready event compares
		// greater than Version(1, 0).
		if (_canSendPartialInput == null)
			_canSendPartialInput = (_apiVersion.compareTo(new Version(1, 0)) > 0);
		return _canSendPartialInput;
	}
	
	private void sendToBridge(JSONArray messages, String method)
	{
		final String messageString = messages.toString();
		if (canSendPartialInput() && messageString.length() > MESSAGE_CHUNK_SIZE)
		{
		}
		
		_threadUtils.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// For bridge location b and method _update this loads
				// javascript:b.input([...],'_update'); WebView requires loadUrl on the UI thread.
				_webView.loadUrl(String.format(Locale.US, "javascript:%s.input(%s,'%s')", _bridgeLocation, messageString, method));
			}
		});
	}

	/**
	 * Null until the ready event supplies an id.
	 */
	public String getId()
	{
		return _apiId;
	}
}
