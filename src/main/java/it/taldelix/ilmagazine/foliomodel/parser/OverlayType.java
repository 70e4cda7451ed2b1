/*
 * Names the kinds of overlay a page can carry; web view is the only one declared.
 */
package it.taldelix.ilmagazine.foliomodel.parser;

public enum OverlayType {
    WEBVIEW
}
