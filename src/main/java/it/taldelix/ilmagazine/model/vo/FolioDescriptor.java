package it.taldelix.ilmagazine.model.vo;

/**
 * A folio as the server or an entitlement describes it. A null field means "not given".
 */
public class FolioDescriptor {
    public String id;
    public String productId;
    public String title;
    public Boolean free;
    public String entitlementType;
    public String subscriberId;
    public String subscriberType;
}
