package it.taldelix.ilmagazine.model;

import it.taldelix.ilmagazine.model.vo.FolioDescriptor;

import dagger.ObjectGraph;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Makes folios: each is injected through the application graph and post-constructed.
 */
@Singleton
public class FolioFactory {

    @Inject
    ObjectGraph _applicationGraph;

    @Inject
    public FolioFactory() {
    }

    /**
     * A library folio, with the descriptor's fields.
     */
    public Folio createFolio(FolioDescriptor descriptor) {
        Folio folio = createFolio(descriptor.id);
        folio.applyDescriptor(descriptor);
        return folio;
    }

    /**
     * A folio with only its id, for FolioXmlReader to fill.
     */
    public Folio createFolio(String id) {
        Folio folio = new Folio(id);
        _applicationGraph.inject(folio);
        folio.postConstruct();
        return folio;
    }
}
