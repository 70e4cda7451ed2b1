package it.taldelix.ilmagazine.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import it.taldelix.ilmagazine.analytics.TrackerService;

import java.util.Set;

import javax.inject.Provider;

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
public final class SettingsApi$$InjectAdapter extends Binding<SettingsApi> implements Provider<SettingsApi>, MembersInjector<SettingsApi> {
    private Binding<TrackerService> trackerService;
    private Binding<JsApiService> supertype;

    public SettingsApi$$InjectAdapter() {
        // SettingsApi has an @Inject constructor, so it gets both a provide key and a members key.
        // It is not a singleton.
        super("it.taldelix.ilmagazine.jsapi.SettingsApi", "members/it.taldelix.ilmagazine.jsapi.SettingsApi", false, SettingsApi.class);
    }

    @Override
    public void attach(Linker linker) {
        trackerService = (Binding<TrackerService>) linker.requestBinding("it.taldelix.ilmagazine.analytics.TrackerService", SettingsApi.class);
        supertype = (Binding<JsApiService>) linker.requestBinding("members/it.taldelix.ilmagazine.jsapi.JsApiService", SettingsApi.class, false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // trackerService is a constructor argument, so it belongs in the get set. The superclass
        // fields belong in the members set.
        getBindings.add(trackerService);
        injectMembersBindings.add(supertype);
    }

    @Override
    public SettingsApi get() {
        // The object is constructed first. injectMembers then fills JsApiService's injected
        // fields, because SettingsApi itself has no injected fields.
        SettingsApi result = new SettingsApi(trackerService.get());
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(SettingsApi object) {
        supertype.injectMembers(object);
    }

}
