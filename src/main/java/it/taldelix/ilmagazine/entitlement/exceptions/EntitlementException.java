package it.taldelix.ilmagazine.entitlement.exceptions;

/**
 * The entitlements could not be had from the server.
 */
public class EntitlementException extends Exception {
    public EntitlementException(Throwable cause) {
        super("Could not get the entitlements", cause);
    }
}
