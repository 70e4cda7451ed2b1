/*
 * Dagger binding that builds the singleton LibraryApi from a LibraryModel and then runs the member
 * injection declared for FolioApiService.
 */
package it.taldelix.ilmagazine.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import it.taldelix.ilmagazine.library.model.LibraryModel;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Binding<LibraryApi> implementation which satisfies Dagger's
 * infrastructure requirements including:
 * <ul>
 * <li>Injecting the annotated fields of LibraryApi
 * <li>Copying LibraryApi's annotated fields to support field
 *     injection of LibraryApi subclasses
 * </ul>
 */
public final class LibraryApi$$InjectAdapter extends Binding<LibraryApi> implements MembersInjector<LibraryApi>, Provider<LibraryApi> {
  private Binding<LibraryModel> libraryModel;
  private Binding<FolioApiService> supertype;

  public LibraryApi$$InjectAdapter() {
    // Arguments are the provide key, the members key, the singleton flag set to true, and the
    // class that requires it.
    super("it.taldelix.ilmagazine.jsapi.LibraryApi", "members/it.taldelix.ilmagazine.jsapi.LibraryApi", true, LibraryApi.class);
  }

  @Override
  public void attach(Linker linker) {
    libraryModel = (Binding<LibraryModel>)linker.requestBinding("it.taldelix.ilmagazine.library.model.LibraryModel", LibraryApi.class);
    // Members-only binding of the superclass, requested as not required to have injections and as
    // a library binding.
    supertype = (Binding<FolioApiService>)linker.requestBinding("members/it.taldelix.ilmagazine.jsapi.FolioApiService", LibraryApi.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The model is obtained through get() for the constructor, while the superclass binding is
    // used only to inject members.
    getBindings.add(libraryModel);
    injectMembersBindings.add(supertype);
  }

  @Override
  public LibraryApi get() {
    // Constructor first, then fields, so the superclass's injected fields are set before get
    // returns.
    LibraryApi result = new LibraryApi(libraryModel.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(LibraryApi object) {
    supertype.injectMembers(object);
  }

}
