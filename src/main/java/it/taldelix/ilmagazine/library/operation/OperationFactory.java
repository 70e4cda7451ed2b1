/*
 * Creates each operation with its arguments and passes it through prepare. That method injects the
 * operation's fields from the application graph and then calls postConstruct, so operations come
 * back ready but not started.
 */
package it.taldelix.ilmagazine.library.operation;

import dagger.ObjectGraph;

import it.taldelix.ilmagazine.library.model.LibraryModel;
import it.taldelix.ilmagazine.model.Folio;
import it.taldelix.ilmagazine.purchasing.PurchasingService;
import it.taldelix.ilmagazine.signal.Signal;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Makes the operations: each is injected through the application graph and post-constructed.
 */
@Singleton
public class OperationFactory {

    @Inject
    ObjectGraph _applicationGraph;

    @Inject
    public OperationFactory() {
    }

    public LibraryUpdate createUpdate(LibraryModel libraryModel) {
        return prepare(new LibraryUpdate(libraryModel));
    }

    /**
     * @param workDoneHandler added to the sign-in's work-done signal; null for none
     */
    public SignIn createSignIn(String user, String password, Signal.Handler<Operation<Void>> workDoneHandler) {
        SignIn signIn = prepare(new SignIn(user, password));
        // The handler is attached before the sign-in is returned, so it is in place before any
        // start can dispatch work-done.
        signIn.getWorkDoneSignal().add(workDoneHandler);
        return signIn;
    }

    public SignOut createSignOut() {
        return prepare(new SignOut());
    }

    public Subscribe createSubscribe(LibraryModel libraryModel, String productId, PurchasingService.PurchaseResponse purchaseResponse) {
        return prepare(new Subscribe(libraryModel, productId, purchaseResponse));
    }

    public BaseFolioDownload createFolioDownload(Folio folio) {
        return prepare(new BaseFolioDownload(folio));
    }

    public FolioParse createFolioParse(Folio folio, int focusIndex) {
        return prepare(new FolioParse(folio, focusIndex));
    }

    private <T extends Operation<?>> T prepare(T operation) {
        // Injection must come first because Operation.postConstruct uses the injected signal
        // factory, and SignIn.postConstruct sets its injected library model as owner.
        _applicationGraph.inject(operation);
        operation.postConstruct();
        return operation;
    }
}
