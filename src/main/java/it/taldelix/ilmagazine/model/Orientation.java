/*
 * Screen orientation; DeviceUtils reports landscape configurations as LANDSCAPE, all others
 * PORTRAIT.
 */
package it.taldelix.ilmagazine.model;

public enum Orientation {
    PORTRAIT,
    LANDSCAPE
}
