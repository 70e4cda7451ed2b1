/*
 * Reading service exposing the folio currently open in the FolioViewModel to the page under the
 * name readingService. When the current folio changes, listeners move from the old folio to the
 * new one and the new folio's full JSON is sent; changes within the folio go to the currentFolio
 * path.
 */
package it.taldelix.ilmagazine.jsapi;

import it.taldelix.ilmagazine.debug.log.DpsLog;
import it.taldelix.ilmagazine.debug.log.DpsLogCategory;
import it.taldelix.ilmagazine.folioview.model.FolioViewModel;
import it.taldelix.ilmagazine.model.Folio;
import it.taldelix.ilmagazine.signal.ChangeSignalMessage;
import it.taldelix.ilmagazine.signal.Signal;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class ReadingApi extends FolioApiService
{
	private FolioViewModel _folioViewModel;
	
	private Signal.Handler<ChangeSignalMessage<Folio>> _currentFolioChanged = null;
	
	@Inject
	public ReadingApi(FolioViewModel folioViewModel)
	{
		_folioViewModel = folioViewModel;
	}
	
	@Override
	public String getName()
	{
		return "readingService";
	}
	
	@Override
	protected JSONObject getInitJson()
	{
		JSONObject json = null;
		try
		{
			// Shape: {path: readingService, update: {currentFolio: folio}}; on a JSON error null
			// is returned and the mediator leaves this service out of its init batch.
			json = getFolioUpdateJson(getCurrentFolio());
		}
		catch (JSONException e)
		{
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
			json = null;
		}
		return json;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public JSONObject onActivate()
	{
		// Handlers are created before subscribing, and the current folio is hooked at activation
		// so its changes are forwarded before any folio switch.
		init();
		addFolioSignals(getCurrentFolio());
		_folioViewModel.getCurrentFolioChangedSignal().add(_currentFolioChanged);
		return super.onActivate();
	}
	
	@Override
	protected void sendFolioUpdate(JSONObject json, Folio folio) throws JSONException
	{
		JSONObject updateJson = new JSONObject();
		updateJson.put("update", json);
		// Every per-folio change goes to readingService.currentFolio, whichever folio it came
		// from.
		sendUpdate(updateJson, "currentFolio");
	}
	
	@Override
	protected void init()
	{
		super.init();
		_currentFolioChanged = new Signal.Handler<ChangeSignalMessage<Folio>>()
		{
			@Override
			public void onDispatch(ChangeSignalMessage<Folio> changeMessage)
			{
				onCurrentFolioChanged(changeMessage.getOldValue(), changeMessage.getNewValue());
			}
		};
	}
	
	private Folio getCurrentFolio()
	{
		return _folioViewModel.getCurrentFolio();
	}
	
	private void onCurrentFolioChanged(Folio oldFolio, Folio newFolio)
	{
		removeFolioSignals(oldFolio);
		// With no folio current, listeners are removed but no update is sent, so the page keeps
		// the last folio it received.
		if (newFolio != null)
		{
			addFolioSignals(newFolio);
			try
			{
				// No target path is given, so the update goes to readingService itself.
				sendUpdate(getFolioUpdateJson(newFolio));
			}
			catch (JSONException e)
			{
				DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
			}
		}
	}
	
	private JSONObject getFolioUpdateJson(Folio folio) throws JSONException
	{
		JSONObject json = new JSONObject();
		json.put("path", getName());
		JSONObject updateJson = new JSONObject();
		updateJson.put("currentFolio", getFolioJson(folio));
		json.put("update", updateJson);
		return json;
	}
}
