/*
 * Mediator for the library page, registering eight injected services and answering to the Library
 * API event names.
 */
package it.taldelix.ilmagazine.jsapi;

import android.webkit.WebView;

import javax.inject.Inject;

public class LibraryApiMediator extends JsApiMediator
{
	// Injected fields
	@Inject AuthenticationApi _authenticationApi;
	@Inject LibraryApi _libraryApi;
	@Inject TransactionApi _transactionApi;
	@Inject DialogApi _dialogApi;
	@Inject DeviceApi _deviceApi;
	@Inject SettingsApi _settingsApi;
	@Inject ConfigurationApi _configurationApi;
	@Inject AnalyticsApi _analyticsApi;
	
	public LibraryApiMediator(WebView webView)
	{
		// The superclass constructor runs the graph injection, so the service fields are already
		// set when the lines below read them.
		super(webView);
		
		// Keyed by each getName(); a repeated name would keep only the later service. Insertion
		// order here is the activation order, with settings last.
		_services.put(_authenticationApi.getName(), _authenticationApi);
		_services.put(_libraryApi.getName(), _libraryApi);
		_services.put(_transactionApi.getName(), _transactionApi);
		_services.put(_dialogApi.getName(), _dialogApi);
		_services.put(_deviceApi.getName(), _deviceApi);
		_services.put(_configurationApi.getName(), _configurationApi);
		_services.put(_analyticsApi.getName(), _analyticsApi);
		_services.put(_settingsApi.getName(), _settingsApi);
	}

	@Override
	protected String getJsApiReadyEventType()
	{
		return "LibraryAPIReady";
	}
	
	@Override
	protected String getJsApiActionsEventType()
	{
		return "LibraryAPIActions";
	}
}
