/*
 * Fills the injectable fields of an already built ReadingApiMediator with the seven JS API
 * services and then hands the same object to the parent JsApiMediator's members binding. The
 * injection framework first calls attach to look up each binding by its key. It then reads
 * getDependencies to learn what must be linked. Finally it calls injectMembers for each instance.
 * attach must run before injectMembers, because the binding fields stay null until then.
 */
package it.taldelix.ilmagazine.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Dependency injection implementation
 * 
 * This code has been machine generated
 * 
 * WARNING: if you need to modify this file you must consider that the changes will be erased next time
 * the code is machine generated
 * 
 *
 */
public final class ReadingApiMediator$$InjectAdapter extends Binding<ReadingApiMediator> implements MembersInjector<ReadingApiMediator> {
    private Binding<TransactionApi> _transactionApi;
    private Binding<DialogApi> _dialogApi;
    private Binding<DeviceApi> _deviceApi;
    private Binding<ConfigurationApi> _configurationApi;
    private Binding<AnalyticsApi> _analyticsApi;
    private Binding<ReadingApi> _readingApi;
    private Binding<FolioDataApi> _folioDataApi;
    private Binding<JsApiMediator> supertype;

    public ReadingApiMediator$$InjectAdapter() {
        // The null provide key means this adapter can only inject members into an existing object
        // and never constructs one. The false flag marks the binding as not a singleton.
        super(null, "members/it.taldelix.ilmagazine.jsapi.ReadingApiMediator", false, ReadingApiMediator.class);
    }

    @Override
    public void attach(Linker linker) {
        _transactionApi = (Binding<TransactionApi>) linker.requestBinding("it.taldelix.ilmagazine.jsapi.TransactionApi", ReadingApiMediator.class);
        _dialogApi = (Binding<DialogApi>) linker.requestBinding("it.taldelix.ilmagazine.jsapi.DialogApi", ReadingApiMediator.class);
        _deviceApi = (Binding<DeviceApi>) linker.requestBinding("it.taldelix.ilmagazine.jsapi.DeviceApi", ReadingApiMediator.class);
        _configurationApi = (Binding<ConfigurationApi>) linker.requestBinding("it.taldelix.ilmagazine.jsapi.ConfigurationApi", ReadingApiMediator.class);
        _analyticsApi = (Binding<AnalyticsApi>) linker.requestBinding("it.taldelix.ilmagazine.jsapi.AnalyticsApi", ReadingApiMediator.class);
        _readingApi = (Binding<ReadingApi>) linker.requestBinding("it.taldelix.ilmagazine.jsapi.ReadingApi", ReadingApiMediator.class);
        _folioDataApi = (Binding<FolioDataApi>) linker.requestBinding("it.taldelix.ilmagazine.jsapi.FolioDataApi", ReadingApiMediator.class);
        // The "members/" key requests the binding that injects the fields declared on
        // JsApiMediator, rather than one that provides a JsApiMediator instance.
        supertype = (Binding<JsApiMediator>) linker.requestBinding("members/it.taldelix.ilmagazine.jsapi.JsApiMediator", ReadingApiMediator.class, false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Every binding goes into injectMembersBindings and getBindings is left empty, since this
        // adapter only injects fields and has no get method.
        injectMembersBindings.add(_transactionApi);
        injectMembersBindings.add(_dialogApi);
        injectMembersBindings.add(_deviceApi);
        injectMembersBindings.add(_configurationApi);
        injectMembersBindings.add(_analyticsApi);
        injectMembersBindings.add(_readingApi);
        injectMembersBindings.add(_folioDataApi);
        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(ReadingApiMediator object) {
        // Each get call asks the linked binding for an instance, so the services' own creation and
        // scoping rules decide whether the mediator shares them.
        object._transactionApi = _transactionApi.get();
        object._dialogApi = _dialogApi.get();
        object._deviceApi = _deviceApi.get();
        object._configurationApi = _configurationApi.get();
        object._analyticsApi = _analyticsApi.get();
        object._readingApi = _readingApi.get();
        object._folioDataApi = _folioDataApi.get();
        // The parent's fields are filled last, after all fields declared on ReadingApiMediator are
        // set.
        supertype.injectMembers(object);
    }

}
