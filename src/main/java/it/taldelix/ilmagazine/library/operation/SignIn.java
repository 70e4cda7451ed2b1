/*
 * Logs in with the stored credentials, then matches every library folio against every entitlement
 * by product id. For each match it writes the entitlement's type and subscriber fields into the
 * folio, then persists the library. The operation is state-changing and its owner is the injected
 * library model, so start registers it there and it receives the key that updateWith checks.
 */
package it.taldelix.ilmagazine.library.operation;

import com.google.common.base.Strings;

import it.taldelix.ilmagazine.auth.AuthenticationProvider;
import it.taldelix.ilmagazine.entitlement.Entitlement;
import it.taldelix.ilmagazine.entitlement.EntitlementService;
import it.taldelix.ilmagazine.library.model.LibraryModel;
import it.taldelix.ilmagazine.model.Folio;
import it.taldelix.ilmagazine.model.vo.FolioDescriptor;

import java.util.List;

import javax.inject.Inject;

/**
 * Signs the user in, then gives each folio the entitlement the server reports for its product.
 */
public class SignIn extends Operation<Void> {

    @Inject
    AuthenticationProvider _authenticationProvider;

    @Inject
    EntitlementService _entitlementService;

    @Inject
    LibraryModel _libraryModel;

    private final String _user;
    private final String _password;

    SignIn(String user, String password) {
        super(true);
        _user = user;
        _password = password;
    }

    @Override
    public void postConstruct() {
        super.postConstruct();

        setOwner(_libraryModel);
    }

    @Override
    protected void doWork() throws Throwable {
        _authenticationProvider.login(_user, _password);
        // Cancellation is checked only once, after login; a cancel during the entitlement pass
        // does not stop it.
        if (isCancelled()) {
            return;
        }

        List<Entitlement> entitlements = _entitlementService.getEntitlements();
        for (Folio folio : _libraryModel.getFolios().values()) {
            for (Entitlement entitlement : entitlements) {
                if (entitlement.productId.equals(folio.getProductId())) {
                    FolioDescriptor folioDescriptor = new FolioDescriptor();
                    folioDescriptor.id = folio.getId();
                    // A null field becomes an empty string because updateWith skips null fields.
                    // With nullToEmpty, an entitlement whose type is null clears a stored type
                    // instead of leaving it in place.
                    folioDescriptor.entitlementType = Strings.nullToEmpty(entitlement.type);
                    folioDescriptor.subscriberId = Strings.nullToEmpty(entitlement.subscriberId);
                    folioDescriptor.subscriberType = Strings.nullToEmpty(entitlement.subscriberType);
                    folio.updateWith(_key, folioDescriptor);
                }
            }
        }
        _libraryModel.persist();
    }
}
