/*
 * Dagger binding that supplies the singleton PreviewCachingStrategyFactory. attach looks up the
 * FolioPreviewProvider binding by its class-name key, and getDependencies reports it as a field
 * dependency. get builds the factory with its no-argument constructor, then injectMembers fills
 * the field from that binding.
 */
package it.taldelix.ilmagazine.library;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import it.taldelix.ilmagazine.library.preview.FolioPreviewProvider;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder} of {@code PreviewCachingStrategyFactory}.
 */
public final class PreviewCachingStrategyFactory$$InjectAdapter
    extends Binding<PreviewCachingStrategyFactory>
    implements MembersInjector<PreviewCachingStrategyFactory>, Provider<PreviewCachingStrategyFactory> {
  private Binding<FolioPreviewProvider> _folioPreviewProvider;

  public PreviewCachingStrategyFactory$$InjectAdapter() {
    super("it.taldelix.ilmagazine.library.PreviewCachingStrategyFactory",
        "members/it.taldelix.ilmagazine.library.PreviewCachingStrategyFactory",
        true, // singleton
        PreviewCachingStrategyFactory.class);
  }

  @Override
  public void attach(Linker linker) {
    // Must run before get or injectMembers, since both call get on this binding and would fail on
    // null if it was never attached.
    _folioPreviewProvider = (Binding<FolioPreviewProvider>) linker.requestBinding(
        "it.taldelix.ilmagazine.library.preview.FolioPreviewProvider", PreviewCachingStrategyFactory.class);
  }

  @Override
  public void getDependencies(
      Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Listed under members bindings because it feeds a field, not a constructor argument.
    injectMembersBindings.add(_folioPreviewProvider);
  }

  @Override
  public PreviewCachingStrategyFactory get() {
    PreviewCachingStrategyFactory result = new PreviewCachingStrategyFactory();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PreviewCachingStrategyFactory object) {
    object._folioPreviewProvider = _folioPreviewProvider.get();
  }

}
