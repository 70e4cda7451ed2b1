package it.taldelix.ilmagazine.model;

/**
 * Where a reader is in a folio: the index of the focused article. BEGINNING means the folio has
 * not been read yet.
 */
public class ScrollPosition {
    public static final ScrollPosition BEGINNING = new ScrollPosition(-1);

    private final int _focusIndex;

    public ScrollPosition(int focusIndex) {
        _focusIndex = focusIndex;
    }

    public int getFocusIndex() {
        return _focusIndex;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ScrollPosition && ((ScrollPosition) other)._focusIndex == _focusIndex;
    }

    @Override
    public int hashCode() {
        return _focusIndex;
    }
}
