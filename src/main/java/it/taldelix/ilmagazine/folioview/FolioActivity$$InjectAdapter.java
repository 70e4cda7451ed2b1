/*
 * Supplies FolioActivity to the Dagger object graph and fills its @Inject fields. attach asks the
 * Linker for one binding per injected field, keyed by the type's fully qualified name, and for one
 * members binding for the DpsActivity superclass. getDependencies reports all of these bindings so
 * the graph can link and check them. injectMembers takes a value from each binding, assigns it to
 * the matching field, and then hands the object to the superclass binding. get builds a new
 * activity and runs that same injection, so attach must have run before get or injectMembers, or
 * every binding field is still null.
 */
package it.taldelix.ilmagazine.folioview;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import it.taldelix.ilmagazine.content.ContentFactory;
import it.taldelix.ilmagazine.content.MediaPlaybackManager;
import it.taldelix.ilmagazine.content.RendererFactory;
import it.taldelix.ilmagazine.foliomodel.parser.FolioXmlReader;
import it.taldelix.ilmagazine.folioview.controller.NavigationController;
import it.taldelix.ilmagazine.folioview.controller.ViewControllerFactory;
import it.taldelix.ilmagazine.folioview.gesture.FolioViewGestureDetector;
import it.taldelix.ilmagazine.folioview.gesture.FolioViewGestureListener;
import it.taldelix.ilmagazine.folioview.model.FolioViewModel;
import it.taldelix.ilmagazine.image.BitmapFactory;
import it.taldelix.ilmagazine.image.BitmapPool;
import it.taldelix.ilmagazine.library.model.LibraryModel;
import it.taldelix.ilmagazine.library.operation.OperationFactory;
import it.taldelix.ilmagazine.pdf.PdfManager;
import it.taldelix.ilmagazine.persistence.PersistenceManager;
import it.taldelix.ilmagazine.utils.DeviceUtils;
import it.taldelix.ilmagazine.utils.DpsActivity;
import it.taldelix.ilmagazine.utils.StorageUtils;
import it.taldelix.ilmagazine.utils.concurrent.BackgroundExecutor;
import it.taldelix.ilmagazine.utils.concurrent.ThreadUtils;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code members/it.taldelix.ilmagazine.folioview.FolioActivity}
 */
public final class FolioActivity$$InjectAdapter extends Binding<FolioActivity>
implements MembersInjector<FolioActivity>, Provider<FolioActivity> {
  private Binding<DeviceUtils> _deviceUtils;
  private Binding<NavigationController> _navigationController;
  private Binding<ContentFactory> _contentFactory;
  private Binding<FolioXmlReader> _folioXmlReader;
  private Binding<ViewControllerFactory> _controllerFactory;
  private Binding<LibraryModel> _libraryModel;
  private Binding<OperationFactory> _operationFactory;
  private Binding<BackgroundExecutor> _executor;
  private Binding<FolioViewModel> _viewModel;
  private Binding<RendererFactory> _rendererFactory;
  private Binding<BitmapFactory> _bitmapFactory;
  private Binding<BitmapPool> _bitmapPool;
  private Binding<PdfManager> _pdfManager;
  private Binding<MediaPlaybackManager> _mediaPlaybackManager;
  private Binding<PersistenceManager> _persistenceManager;
  private Binding<ThreadUtils> _threadUtils;
  private Binding<StorageUtils> _storageUtils;
  private Binding<FolioViewGestureDetector> _gestureDetector;
  private Binding<FolioViewGestureListener> _gestureListener;
  /**
   * Members binding for DpsActivity. It sets the fields that the superclass declares, and it runs
   * only after all of FolioActivity's own fields have been assigned.
   */
  private Binding<DpsActivity> supertype;

  /**
   * The first string is the key of the provided type and the second is the members-injection key.
   * NOT_SINGLETON means each call to get builds a new FolioActivity instead of reusing one.
   */
  public FolioActivity$$InjectAdapter() {
    super("it.taldelix.ilmagazine.folioview.FolioActivity", "members/it.taldelix.ilmagazine.folioview.FolioActivity", NOT_SINGLETON, FolioActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each request names FolioActivity as the class that needs the binding, so a binding the graph
    // cannot satisfy is reported against this class.
    _deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("it.taldelix.ilmagazine.utils.DeviceUtils", FolioActivity.class);
    _navigationController = (Binding<NavigationController>) linker.requestBinding("it.taldelix.ilmagazine.folioview.controller.NavigationController", FolioActivity.class);
    _contentFactory = (Binding<ContentFactory>) linker.requestBinding("it.taldelix.ilmagazine.content.ContentFactory", FolioActivity.class);
    _folioXmlReader = (Binding<FolioXmlReader>) linker.requestBinding("it.taldelix.ilmagazine.foliomodel.parser.FolioXmlReader", FolioActivity.class);
    _controllerFactory = (Binding<ViewControllerFactory>) linker.requestBinding("it.taldelix.ilmagazine.folioview.controller.ViewControllerFactory", FolioActivity.class);
    _libraryModel = (Binding<LibraryModel>) linker.requestBinding("it.taldelix.ilmagazine.library.model.LibraryModel", FolioActivity.class);
    _operationFactory = (Binding<OperationFactory>) linker.requestBinding("it.taldelix.ilmagazine.library.operation.OperationFactory", FolioActivity.class);
    _executor = (Binding<BackgroundExecutor>) linker.requestBinding("it.taldelix.ilmagazine.utils.concurrent.BackgroundExecutor", FolioActivity.class);
    _viewModel = (Binding<FolioViewModel>) linker.requestBinding("it.taldelix.ilmagazine.folioview.model.FolioViewModel", FolioActivity.class);
    _rendererFactory = (Binding<RendererFactory>) linker.requestBinding("it.taldelix.ilmagazine.content.RendererFactory", FolioActivity.class);
    _bitmapFactory = (Binding<BitmapFactory>) linker.requestBinding("it.taldelix.ilmagazine.image.BitmapFactory", FolioActivity.class);
    _bitmapPool = (Binding<BitmapPool>) linker.requestBinding("it.taldelix.ilmagazine.image.BitmapPool", FolioActivity.class);
    _pdfManager = (Binding<PdfManager>) linker.requestBinding("it.taldelix.ilmagazine.pdf.PdfManager", FolioActivity.class);
    _mediaPlaybackManager = (Binding<MediaPlaybackManager>) linker.requestBinding("it.taldelix.ilmagazine.content.MediaPlaybackManager", FolioActivity.class);
    _persistenceManager = (Binding<PersistenceManager>) linker.requestBinding("it.taldelix.ilmagazine.persistence.PersistenceManager", FolioActivity.class);
    _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("it.taldelix.ilmagazine.utils.concurrent.ThreadUtils", FolioActivity.class);
    _storageUtils = (Binding<StorageUtils>) linker.requestBinding("it.taldelix.ilmagazine.utils.StorageUtils", FolioActivity.class);
    _gestureDetector = (Binding<FolioViewGestureDetector>) linker.requestBinding("it.taldelix.ilmagazine.folioview.gesture.FolioViewGestureDetector", FolioActivity.class);
    _gestureListener = (Binding<FolioViewGestureListener>) linker.requestBinding("it.taldelix.ilmagazine.folioview.gesture.FolioViewGestureListener", FolioActivity.class);
    // The members/ prefix asks for a binding that injects DpsActivity's fields into an existing
    // object rather than one that constructs a DpsActivity. This is why it goes through two extra
    // flags that the field requests do not use.
    supertype = (Binding<DpsActivity>) linker.requestBinding("members/it.taldelix.ilmagazine.utils.DpsActivity", FolioActivity.class, false, true);
  }

  /**
   * Adds this adapter's members for injection to the supplied set.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All twenty bindings go into the members-injection set and none into getBindings.
    // FolioActivity is built with its no-argument constructor, so it takes no constructor
    // dependencies and every dependency reaches it through a field.
    injectMembersBindings.add(_deviceUtils);
    injectMembersBindings.add(_navigationController);
    injectMembersBindings.add(_contentFactory);
    injectMembersBindings.add(_folioXmlReader);
    injectMembersBindings.add(_controllerFactory);
    injectMembersBindings.add(_libraryModel);
    injectMembersBindings.add(_operationFactory);
    injectMembersBindings.add(_executor);
    injectMembersBindings.add(_viewModel);
    injectMembersBindings.add(_rendererFactory);
    injectMembersBindings.add(_bitmapFactory);
    injectMembersBindings.add(_bitmapPool);
    injectMembersBindings.add(_pdfManager);
    injectMembersBindings.add(_mediaPlaybackManager);
    injectMembersBindings.add(_persistenceManager);
    injectMembersBindings.add(_threadUtils);
    injectMembersBindings.add(_storageUtils);
    injectMembersBindings.add(_gestureDetector);
    injectMembersBindings.add(_gestureListener);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully-injected instance of FolioActivity.
   *
   * @return a fully-injected instance of FolioActivity.
   */
  @Override
  public FolioActivity get() {
    // FolioActivity's constructor already asks the application graph to inject it. The call below
    // then assigns every field again from the bindings this adapter holds.
    FolioActivity result = new FolioActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@literal @}{@code Inject} annotated fields in the given instance,
   * satisfying their dependencies.
   */
  @Override
  public void injectMembers(FolioActivity object) {
    // Each get() returns whatever the bound provider yields under its own scope. A shared
    // singleton and a fresh object look the same here, so any sharing between activities depends
    // on how each type is bound in the graph.
    object._deviceUtils = _deviceUtils.get();
    object._navigationController = _navigationController.get();
    object._contentFactory = _contentFactory.get();
    object._folioXmlReader = _folioXmlReader.get();
    object._controllerFactory = _controllerFactory.get();
    object._libraryModel = _libraryModel.get();
    object._operationFactory = _operationFactory.get();
    object._executor = _executor.get();
    object._viewModel = _viewModel.get();
    object._rendererFactory = _rendererFactory.get();
    object._bitmapFactory = _bitmapFactory.get();
    object._bitmapPool = _bitmapPool.get();
    object._pdfManager = _pdfManager.get();
    object._mediaPlaybackManager = _mediaPlaybackManager.get();
    object._persistenceManager = _persistenceManager.get();
    object._threadUtils = _threadUtils.get();
    object._storageUtils = _storageUtils.get();
    object._gestureDetector = _gestureDetector.get();
    object._gestureListener = _gestureListener.get();
    // Superclass injection comes last, after every FolioActivity field is set. If attach has not
    // run, supertype is still null and this call throws a NullPointerException.
    supertype.injectMembers(object);
  }

}
