/*
 * Fills the four utility and model fields of an already built CoverGridView from their bindings.
 * The framework calls attach first to look each binding up by key, reads getDependencies to link
 * them, and then calls injectMembers. No parent members binding is requested, so only fields
 * declared on CoverGridView are set.
 */
package it.taldelix.ilmagazine.library;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import it.taldelix.ilmagazine.configuration.SettingsService;
import it.taldelix.ilmagazine.library.model.LibraryModel;
import it.taldelix.ilmagazine.utils.AssetUtils;
import it.taldelix.ilmagazine.utils.DeviceUtils;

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
public final class CoverGridView$$InjectAdapter extends Binding<CoverGridView> implements MembersInjector<CoverGridView> {
    private Binding<DeviceUtils> _deviceUtils;
    private Binding<SettingsService> _settingsService;
    private Binding<LibraryModel> _libraryModel;
    private Binding<AssetUtils> _assetUtils;

    public CoverGridView$$InjectAdapter() {
        // The null provide key means this adapter only injects into a view created elsewhere, such
        // as by layout inflation, and the false flag marks it as not a singleton.
        super(null, "members/it.taldelix.ilmagazine.library.CoverGridView", false, CoverGridView.class);
    }

    @Override
    public void attach(Linker linker) {
        _deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("it.taldelix.ilmagazine.utils.DeviceUtils", CoverGridView.class);
        _settingsService = (Binding<SettingsService>) linker.requestBinding("it.taldelix.ilmagazine.configuration.SettingsService", CoverGridView.class);
        _libraryModel = (Binding<LibraryModel>) linker.requestBinding("it.taldelix.ilmagazine.library.model.LibraryModel", CoverGridView.class);
        _assetUtils = (Binding<AssetUtils>) linker.requestBinding("it.taldelix.ilmagazine.utils.AssetUtils", CoverGridView.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All four go into injectMembersBindings because this adapter never creates a
        // CoverGridView itself.
        injectMembersBindings.add(_deviceUtils);
        injectMembersBindings.add(_settingsService);
        injectMembersBindings.add(_libraryModel);
        injectMembersBindings.add(_assetUtils);
    }

    @Override
    public void injectMembers(CoverGridView object) {
        // These bindings must be attached before this runs, or the get calls fail on null fields.
        object._deviceUtils = _deviceUtils.get();
        object._settingsService = _settingsService.get();
        object._libraryModel = _libraryModel.get();
        object._assetUtils = _assetUtils.get();
    }

}
