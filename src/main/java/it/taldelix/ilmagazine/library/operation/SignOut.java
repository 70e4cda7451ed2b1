/*
 * Signs the user out and then brings the local folio library in line with what the user may still
 * access. After logout it takes one of two paths. In content-viewer mode it cancels downloads and
 * drops every folio that is not installed. Otherwise it groups folios by product id and rewrites
 * their entitlement data from the entitlements the server returns. Folios that no entitlement
 * claims have their type cleared. When offline, or when fetching entitlements fails, only
 * "integrator" entitlements are cleared. Changes are saved through the library model, and updates
 * are made with the operation's _key.
 */
package it.taldelix.ilmagazine.library.operation;

import com.google.common.base.Strings;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import it.taldelix.ilmagazine.auth.AuthenticationProvider;
import it.taldelix.ilmagazine.configuration.SettingsService;
import it.taldelix.ilmagazine.debug.log.DpsLog;
import it.taldelix.ilmagazine.debug.log.DpsLogCategory;
import it.taldelix.ilmagazine.entitlement.Entitlement;
import it.taldelix.ilmagazine.entitlement.EntitlementService;
import it.taldelix.ilmagazine.entitlement.exceptions.EntitlementException;
import it.taldelix.ilmagazine.library.model.LibraryModel;
import it.taldelix.ilmagazine.model.Folio;
import it.taldelix.ilmagazine.model.vo.FolioDescriptor;
import it.taldelix.ilmagazine.persistence.PersistenceManager;
import it.taldelix.ilmagazine.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

public class SignOut extends Operation<Void> {

    @Inject
    AuthenticationProvider _authenticationProvider;

    @Inject
    EntitlementService _entitlementService;

    @Inject
    LibraryModel _libraryModel;

    @Inject
    NetworkUtils _networkUtils;

    @Inject
    PersistenceManager _persistenceManager;

    @Inject
    SettingsService _settingsService;

    protected SignOut() {
        super(true);
    }

    @Override
    public void postConstruct() {
        super.postConstruct();

        // Relies on _libraryModel having been injected before postConstruct runs.
        setOwner(_libraryModel);
    }

    @Override
    protected void doWork() throws Throwable {
        // Set only on the offline and failure paths; the successful online path persists on its
        // own at the end of its reconciliation.
        boolean persist = false;

        _authenticationProvider.logout();

        if (_settingsService.isAdobeContentViewer()) {
            doWorkForAdobeContentViewer();
            return;
        }

        // for folios that match with a product id stored in the map use the product id as a key and store folios as values.
        Multimap<String, Folio> foliosById = HashMultimap.create();
        // start from the complete library and group folios by their product id
        for (Folio folio : _libraryModel.getFolios().values()) {
            // Folios without a product id are skipped here, so no later step updates or clears
            // them.
            if (!Strings.isNullOrEmpty(folio.getProductId())) {
                foliosById.put(folio.getProductId(), folio);

                // Only paid folios that are downloading and hold an entitlement type have their
                // download cancelled; free downloads keep running.
                if (!folio.isFree() && folio.isDownloading() && folio.getEntitlementType() != null) {
                    // cancel download operation
                    Operation currentOperation = folio.getCurrentStateChangingOperation();
                    if (currentOperation != null && currentOperation instanceof BaseFolioDownload) {
                        currentOperation.cancel();
                    }
                }
            }
        }

        if (_networkUtils.isOnline()) {
            boolean removedEntitlements = false;
            try {
                // fetch  entitlements and check integrity. match against stored folios.
                List<Entitlement> entitlements = _entitlementService.getEntitlements();
                if (entitlements != null) {
                    // update the entitlement info of the matching folios
                    for (Entitlement entitlement : entitlements) {
                        // HashMultimap returns an empty collection for an unknown key, never null,
                        // so the isEmpty test covers product ids that are missing from the
                        // library.
                        Collection<Folio> folios = foliosById.get(entitlement.productId);
                        if (!folios.isEmpty()) {
                            for (Folio folio : folios) {
                                FolioDescriptor folioDescriptor = new FolioDescriptor();
                                folioDescriptor.id = folio.getId();
                                folioDescriptor.entitlementType = Strings.nullToEmpty(entitlement.type);
                                folioDescriptor.subscriberId = Strings.nullToEmpty(entitlement.subscriberId);
                                folioDescriptor.subscriberType = Strings.nullToEmpty(entitlement.subscriberType);

                                // updateWith comes first in the OR so that it runs for every
                                // folio; written the other way round, it would be skipped once any
                                // earlier update returned true.
                                removedEntitlements = folio.updateWith(_key, folioDescriptor) || removedEntitlements;
                            }
                            // Removing the matched product leaves only unclaimed folios in the
                            // map. With entitlements for A and B and library folios A, B and C,
                            // only C reaches the clearing loop. A second entitlement for A then
                            // finds an empty collection and is logged.
                            foliosById.removeAll(entitlement.productId);
                        } else {
                            DpsLog.e(DpsLogCategory.AUTHENTICATION, "A pending update for folio with product id %s" + "could not complete because the folio could not be found.", entitlement.productId);
                        }
                    }

                    // removing obsolete entitlements
                    for (Folio folio : foliosById.values()) {
                        FolioDescriptor folioDescriptor = new FolioDescriptor();
                        folioDescriptor.id = folio.getId();
                        // An empty entitlement type marks the folio as no longer entitled; the
                        // subscriber fields are left unset in this descriptor.
                        folioDescriptor.entitlementType = "";

                        removedEntitlements = folio.updateWith(_key, folioDescriptor) || removedEntitlements;
                    }

                    if (removedEntitlements) {
                        _libraryModel.persist();
                    }
                }
            } catch (EntitlementException e) {
                DpsLog.e(DpsLogCategory.AUTHENTICATION, e, "exception while trying to get entitlements.");
                // Keeps any result from updates made before the exception; foliosById may already
                // be missing the products that were matched by then.
                persist = clearIntegratorEntitlements(foliosById.values()) || removedEntitlements;
            }
        } else {
            // set integrator entitlements back to "", this prevents from downloading integrator folios that have already been locked
            persist = clearIntegratorEntitlements(foliosById.values());
        }

        if (persist) {
            _libraryModel.persist();
        }
    }

    /**
     * Unpersist and remove non installed folios
     */
    private void doWorkForAdobeContentViewer() throws Throwable {
        List<Folio> folioToRemove = new ArrayList<Folio>();
        for (Folio folio : _libraryModel.getFolios().values()) {
            Operation currentOperation = folio.getCurrentStateChangingOperation();
            // The instanceof test is also false for null, so folios with no running operation are
            // skipped.
            if (currentOperation instanceof BaseFolioDownload) {
                currentOperation.cancel();
            }

            if (!folio.isInstalled()) {
                folioToRemove.add(folio);
            }
        }

        if (folioToRemove.size() > 0) {
            // The folios leave the model and the model is persisted before each folio's own stored
            // data is removed.
            _libraryModel.removeFolios(_key, folioToRemove);
            _libraryModel.persist();

            // unpersist the folios
            for (Folio folio : folioToRemove) {
                folio.unpersist();
            }
        }
    }

    private boolean clearIntegratorEntitlements(Collection<Folio> folios) {
        boolean cleared = false;
        for (Folio folio : folios) {
            // Calling equals on the literal stays correct when getEntitlementType returns null.
            if ("integrator".equals(folio.getEntitlementType())) {
                FolioDescriptor folioDescriptor = new FolioDescriptor();
                folioDescriptor.id = folio.getId();
                folioDescriptor.entitlementType = "";

                // updateWith again comes first, so every integrator folio is updated even after an
                // earlier one returned true.
                cleared = folio.updateWith(_key, folioDescriptor) || cleared;
            }
        }

        return cleared;
    }
}
