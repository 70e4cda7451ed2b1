package it.taldelix.ilmagazine.jsapi;

import it.taldelix.ilmagazine.library.model.LibraryModel;
import it.taldelix.ilmagazine.debug.log.DpsLog;
import it.taldelix.ilmagazine.debug.log.DpsLogCategory;
import it.taldelix.ilmagazine.model.PropertyChange;
import it.taldelix.ilmagazine.signal.Signal;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The state of the user's purchases: whether a subscription is current, from LibraryModel.
 */
@Singleton
public class TransactionApi extends JsApiService
{
	private final LibraryModel _libraryModel;
	
	@Inject
	public TransactionApi(LibraryModel libraryModel)
	{
		_libraryModel = libraryModel;
	}
	
	@Override
	public String getName()
	{
		return "transactionService";
	}
	
	@Override
	protected JSONObject getInitJson()
	{
		try
		{
			return new JSONObject().put("path", getName()).put("update",
					new JSONObject().put("isCurrentlySubscribed", _libraryModel.isCurrentlySubscribed()));
		}
		catch (JSONException e)
		{
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
			return null;
		}
	}
	
	/**
	 * The model dispatches isCurrentlySubscribed after a subscription is added or removed, once
	 * the active subscription is worked out again; its map's own signals come before that.
	 */
	@Override
	public JSONObject onActivate()
	{
		_libraryModel.getChangedSignal().add(new Signal.Handler<List<PropertyChange<LibraryModel>>>()
		{
			@Override
			public void onDispatch(List<PropertyChange<LibraryModel>> changes)
			{
				for (PropertyChange<LibraryModel> change : changes)
					if (change.getPropertyName().equals("isCurrentlySubscribed"))
						sendUpdate(getInitJson());
			}
		});
		return super.onActivate();
	}
}
