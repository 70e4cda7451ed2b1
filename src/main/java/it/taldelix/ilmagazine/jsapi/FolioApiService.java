package it.taldelix.ilmagazine.jsapi;

import it.taldelix.ilmagazine.debug.log.DpsLog;
import it.taldelix.ilmagazine.debug.log.DpsLogCategory;
import it.taldelix.ilmagazine.model.Folio;
import it.taldelix.ilmagazine.model.PropertyChange;
import it.taldelix.ilmagazine.model.ScrollPosition;
import it.taldelix.ilmagazine.signal.Signal;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A service whose state holds folios: it sends each change of a watched folio to the page as an
 * update of that folio.
 */
public abstract class FolioApiService extends JsApiService
{
	private Signal.Handler<List<PropertyChange<Folio>>> _folioChangedHandler = null;
	
	protected void init()
	{
		_folioChangedHandler = new Signal.Handler<List<PropertyChange<Folio>>>()
		{
			@Override
			public void onDispatch(List<PropertyChange<Folio>> changes)
			{
				onFolioChanged(changes);
			}
		};
	}
	
	protected void addFolioSignals(Folio folio)
	{
		if (folio != null)
			folio.getChangedSignal().add(_folioChangedHandler);
	}
	
	protected void removeFolioSignals(Folio folio)
	{
		if (folio != null)
			folio.getChangedSignal().remove(_folioChangedHandler);
	}
	
	protected JSONObject getFolioJson(Folio folio) throws JSONException
	{
		JSONObject json = new JSONObject();
		json.put("id", folio.getId());
		json.put("title", folio.getTitle());
		json.put("productId", folio.getProductId());
		json.put("free", folio.isFree());
		json.put("viewable", folio.isViewable());
		json.put("installed", folio.isInstalled());
		json.put("scrollPosition", folio.getScrollPosition().getFocusIndex());
		return json;
	}
	
	/**
	 * Sends json, the changed properties of folio, to the page.
	 */
	protected abstract void sendFolioUpdate(JSONObject json, Folio folio) throws JSONException;
	
	private void onFolioChanged(List<PropertyChange<Folio>> changes)
	{
		try
		{
			// A scroll position is sent as its focus index; a value with no JSON form (wrap gives
			// null), such as an operation, is left out, and an update left empty is not sent.
			JSONObject json = new JSONObject();
			for (PropertyChange<Folio> change : changes)
			{
				Object value = change.getNewValue();
				value = JSONObject.wrap(value instanceof ScrollPosition ? ((ScrollPosition)value).getFocusIndex() : value);
				if (value != null)
					json.put(change.getPropertyName(), value);
			}
			if (json.length() > 0)
				sendFolioUpdate(json, changes.get(0).getSource());
		}
		catch (JSONException e)
		{
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
		}
	}
}
