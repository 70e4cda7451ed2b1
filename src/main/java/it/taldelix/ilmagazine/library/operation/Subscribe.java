/*
 * Records a store purchase as a library subscription. When the response is a purchase of the
 * expected product, it adds one subscription for that product, stamped with the current date, and
 * persists the library.
 */
package it.taldelix.ilmagazine.library.operation;

import it.taldelix.ilmagazine.library.model.LibraryModel;
import it.taldelix.ilmagazine.model.Subscription;
import it.taldelix.ilmagazine.purchasing.PurchasingService;

import java.util.Collections;
import java.util.Date;

/**
 * Adds the subscription the store has sold to the library; an answer that is not a purchase of
 * the product fails the operation.
 */
public class Subscribe extends Operation<Void> {

    private final LibraryModel _libraryModel;
    private final String _productId;
    private final PurchasingService.PurchaseResponse _purchaseResponse;

    Subscribe(LibraryModel libraryModel, String productId, PurchasingService.PurchaseResponse purchaseResponse) {
        super(true);
        _libraryModel = libraryModel;
        _productId = productId;
        _purchaseResponse = purchaseResponse;
    }

    @Override
    public void postConstruct() {
        super.postConstruct();

        setOwner(_libraryModel);
    }

    @Override
    protected void doWork() throws Throwable {
        // Either a failed purchase or a different product throws before anything changes;
        // Operation catches the exception and exposes it through getThrowable.
        if (!_purchaseResponse.isPurchased() || !_productId.equals(_purchaseResponse.getProductId())) {
            throw new IllegalStateException("The subscription " + _productId + " has not been purchased");
        }
        // _key is set only if the owner provided it when start registered the operation.
        _libraryModel.addSubscriptions(_key, Collections.singletonList(new Subscription(_productId, new Date(), null)));
        _libraryModel.persist();
    }
}
