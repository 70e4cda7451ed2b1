/*
 * Base for a named service that pushes JSON state to every mediator it is attached to and handles
 * actions from the page. The first activation goes through onActivate so a subclass can set up its
 * listeners once; later ones just return getInitJson. sendUpdate does nothing until that first
 * activation.
 */
package it.taldelix.ilmagazine.jsapi;

import com.google.common.base.Strings;

import it.taldelix.ilmagazine.debug.log.DpsLog;
import it.taldelix.ilmagazine.debug.log.DpsLogCategory;
import it.taldelix.ilmagazine.signal.Signal;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

public abstract class JsApiService
{
	protected boolean _active = false;
	/**
	 * Copy-on-write, so sendUpdate can iterate while mediators are added or removed on other
	 * threads.
	 */
	protected Set<JsApiMediator> _mediators = new CopyOnWriteArraySet<JsApiMediator>();
	
	public abstract String getName();
	protected abstract JSONObject getInitJson();
	
	public JSONObject onActivate()
	{
		return getInitJson();
	}
	
	public JSONObject activate(JsApiMediator mediator)
	{
		JSONObject result = null;
		_mediators.add(mediator);
		if (!_active)
		{
			_active = true;
			result = onActivate();
		}
		else
			result = getInitJson();
		return result;
	}
	
	public void deactivate(JsApiMediator mediator)
	{
		// _active stays true after the last mediator leaves, so a later activation never calls
		// onActivate again.
		_mediators.remove(mediator);
	}
	
	public void processAction(JsApiAction action)
	{
		if (action.action.equals("add"))
			add(action);
		else if (action.action.equals("call"))
			call(action);
		else
			DpsLog.w(DpsLogCategory.JS_BRIDGE, "Unknown JS action: %s", action.action);
	}
	
	protected void add(JsApiAction action) {}
	protected void call(JsApiAction action) {}
	
	/**
	 * Sends the service's state to the page again each time the signal fires: getInitJson reads
	 * the state that the signal has just changed.
	 */
	protected <T> void sendUpdateOnDispatch(Signal<T> signal)
	{
		signal.add(new Signal.Handler<T>()
		{
			@Override
			public void onDispatch(T value)
			{
				sendUpdate(getInitJson());
			}
		});
	}
	
	protected void sendUpdate(JSONObject json)
	{
		sendUpdate(json, null);
	}
	
	protected void sendUpdate(JSONObject json, String targetPath)
	{
		if (_active)
		{
			String path = getName();
			
			// Example: name libraryService with target folioMap gives libraryService.folioMap; a
			// null or empty target keeps just the name.
			if (!Strings.isNullOrEmpty(targetPath))
				path += "." + targetPath;
			
			for (JsApiMediator mediator : _mediators)
				mediator.sendJsonUpdate(json, path);
		}
	}
}
