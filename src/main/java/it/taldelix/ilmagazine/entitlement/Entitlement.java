package it.taldelix.ilmagazine.entitlement;

/**
 * A product the signed-in user is entitled to, as the server reports it.
 */
public class Entitlement {
    public String productId;
    public String type;
    public String subscriberId;
    public String subscriberType;
}
