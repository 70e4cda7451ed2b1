/*
 * Dagger binding that builds the singleton ReadingApi from a FolioViewModel and then runs the
 * member injection declared for FolioApiService.
 */
package it.taldelix.ilmagazine.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import it.taldelix.ilmagazine.folioview.model.FolioViewModel;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Binding<ReadingApi> implementation which satisfies Dagger's
 * infrastructure requirements including:
 * <ul>
 * <li>Injecting the annotated fields of ReadingApi
 * <li>Copying ReadingApi's annotated fields to support field
 *     injection of ReadingApi subclasses
 * </ul>
 */
public final class ReadingApi$$InjectAdapter extends Binding<ReadingApi> implements MembersInjector<ReadingApi>, Provider<ReadingApi> {
  private Binding<FolioViewModel> folioViewModel;
  private Binding<FolioApiService> supertype;

  public ReadingApi$$InjectAdapter() {
    // Arguments are the provide key, the members key, the singleton flag set to true, and the
    // class that requires it.
    super("it.taldelix.ilmagazine.jsapi.ReadingApi", "members/it.taldelix.ilmagazine.jsapi.ReadingApi", true, ReadingApi.class);
  }

  @Override
  public void attach(Linker linker) {
    folioViewModel = (Binding<FolioViewModel>)linker.requestBinding("it.taldelix.ilmagazine.folioview.model.FolioViewModel", ReadingApi.class);
    // Members-only binding of the superclass, requested as not required to have injections and as
    // a library binding.
    supertype = (Binding<FolioApiService>)linker.requestBinding("members/it.taldelix.ilmagazine.jsapi.FolioApiService", ReadingApi.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The view model is obtained through get() for the constructor, while the superclass binding
    // only injects members.
    getBindings.add(folioViewModel);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ReadingApi get() {
    // Constructor first, then fields, so the superclass's injected fields are set before get
    // returns.
    ReadingApi result = new ReadingApi(folioViewModel.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ReadingApi object) {
    supertype.injectMembers(object);
  }

}
