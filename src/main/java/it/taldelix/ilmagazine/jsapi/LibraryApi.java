/*
 * Library service exposing the folio collection to the page under the name libraryService. On
 * first activation it listens for folios added to or removed from the LibraryModel map and for
 * changes on each folio, then forwards each change as an add, remove or per-folio update message.
 * getInitJson serializes every folio in the map as the full state.
 */
package it.taldelix.ilmagazine.jsapi;

import it.taldelix.ilmagazine.debug.log.DpsLog;
import it.taldelix.ilmagazine.debug.log.DpsLogCategory;
import it.taldelix.ilmagazine.library.model.LibraryModel;
import it.taldelix.ilmagazine.model.Folio;
import it.taldelix.ilmagazine.signal.Signal;
import it.taldelix.ilmagazine.signal.collection.SignalingMap;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class LibraryApi extends FolioApiService
{
	private Signal.Handler<List<Folio>> _folioRemovedHandler = null;
	private Signal.Handler<List<Folio>> _folioAddedHandler = null;
	
	private LibraryModel _libraryModel = null;
	
	@Inject
	LibraryApi(LibraryModel libraryModel)
	{
		_libraryModel = libraryModel;
	}
	
	@Override
	public String getName()
	{
		return "libraryService";
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public JSONObject onActivate()
	{
		// Creates the handlers before they are subscribed below; reversing the order would
		// subscribe null handlers.
		init();
		SignalingMap<String, Folio> folioMap = _libraryModel.getFolios();
		// With no folio map yet, nothing is subscribed, and since onActivate runs once per
		// service, later additions are not observed.
		if (folioMap != null)
		{
			folioMap.getAddSignal().add(_folioAddedHandler);
			folioMap.getRemoveSignal().add(_folioRemovedHandler);
			for (Folio folio : folioMap.values())
				addFolioSignals(folio);
		}
		return super.onActivate();
	}
	
	@Override
	protected JSONObject getInitJson()
	{
		JSONObject json = null;
		try
		{
			json = new JSONObject();
			// Resulting shape: {path: libraryService, update: {folioMap: [folio, ...]}}; a null
			// map yields an empty folioMap array.
			json.put("path", getName());
			
			JSONObject updateJson = new JSONObject();
			JSONArray folioArray = new JSONArray();
			
			SignalingMap<String, Folio> folios = _libraryModel.getFolios();
			Map<String, Folio> folioMap = folios != null ? folios.clone() : null;
			if (folioMap != null)
				for (Folio folio : folioMap.values())
					folioArray.put(getFolioJson(folio));
			
			updateJson.put("folioMap", folioArray);
			json.put("update", updateJson);
		}
		catch (JSONException e)
		{
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
			// Null makes the mediator leave this service out of its init batch.
			json = null;
		}
		return json;
	}
	
	@Override
	protected void init()
	{
		super.init();
		_folioAddedHandler = new Signal.Handler<List<Folio>>()
		{
			@Override
			public void onDispatch(List<Folio> folios)
			{
				onFolioAdded(folios);
			}
		};
		_folioRemovedHandler = new Signal.Handler<List<Folio>>()
		{
			@Override
			public void onDispatch(List<Folio> folios)
			{
				onFolioRemoved(folios);
			}
		};
	}
	
	@Override
	protected void sendFolioUpdate(JSONObject json, Folio folio) throws JSONException
	{
		JSONObject updateJson = new JSONObject();
		updateJson.put("update", json);
		// For folio id X the path becomes libraryService.folioMap['X'].
		sendUpdate(updateJson, "folioMap['" + folio.getId() + "']");
	}
	
	private void sendFolioMapUpdate(JSONObject json) throws JSONException
	{
		sendUpdate(json, "folioMap");
	}
	
	private void onFolioAdded(List<Folio> addedFolios)
	{
		try
		{
			JSONObject json = new JSONObject();
			JSONArray addedArray = new JSONArray();
			
			for (Folio folio : addedFolios)
			{
				// Each new folio's signals are hooked before its JSON is sent, so its later
				// changes are forwarded too.
				addFolioSignals(folio);
				addedArray.put(getFolioJson(folio));
			}
			json.put("add", addedArray);
			sendFolioMapUpdate(json);
		}
		catch (JSONException e)
		{
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
		}
	}
	
	private void onFolioRemoved(List<Folio> removedFolios)
	{
		try
		{
			JSONObject json = new JSONObject();
			JSONArray removedArray = new JSONArray();
			
			for (Folio folio : removedFolios)
			{
				removeFolioSignals(folio);
				// Removal sends only ids, e.g. {remove: [id1, id2]} to libraryService.folioMap; an
				// empty list still sends an empty array.
				removedArray.put(folio.getId());
			}
			json.put("remove", removedArray);
			sendFolioMapUpdate(json);
		}
		catch (JSONException e)
		{
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
		}
	}
}
