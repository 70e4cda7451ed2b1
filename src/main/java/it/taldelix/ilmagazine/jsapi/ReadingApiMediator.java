package it.taldelix.ilmagazine.jsapi;

import android.webkit.WebView;

import javax.inject.Inject;

/**
 * A mediator/service manager that allows the communication between javascript API and native api for reading
 */
public class ReadingApiMediator extends JsApiMediator {
    // This class implements the dependency injection (for native service classes injection)
    @Inject ReadingApi _readingApi;
    @Inject TransactionApi _transactionApi;
    @Inject DialogApi _dialogApi;
    @Inject DeviceApi _deviceApi;
    @Inject ConfigurationApi _configurationApi;
    @Inject AnalyticsApi _analyticsApi;
    @Inject FolioDataApi _folioDataApi;

    public ReadingApiMediator(WebView webView){
        super(webView);
        // Registers all the services that can be used by this mediator javascript counterpart
        _services.put(_readingApi.getName(), _readingApi);
        _services.put(_transactionApi.getName(), _transactionApi);
        _services.put(_dialogApi.getName(), _dialogApi);
        _services.put(_deviceApi.getName(), _deviceApi);
        _services.put(_configurationApi.getName(), _configurationApi);
        _services.put(_analyticsApi.getName(), _analyticsApi);
        _services.put(_folioDataApi.getName(), _folioDataApi);
    }

    @Override
    protected String getJsApiReadyEventType() {
        // This event type name and the actions name below are what the base mediator uses for this
        // mediator's ready and actions events.
        return "ReadingAPIReady";
    }

    @Override
    protected String getJsApiActionsEventType() {
        return "ReadingAPIActions";
    }
}
