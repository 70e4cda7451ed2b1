package it.taldelix.ilmagazine.utils;

/**
 * A major.minor version, such as the version of a page's JavaScript API.
 */
public class Version implements Comparable<Version> {
    private final int _major;
    private final int _minor;

    public Version(int major, int minor) {
        _major = major;
        _minor = minor;
    }

    /**
     * Reads "major" or "major.minor"; any further parts, as in "1.2.3", are left out.
     */
    public static Version fromString(String version) {
        String[] parts = version.trim().split("\\.");
        int minor = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
        return new Version(Integer.parseInt(parts[0]), minor);
    }

    @Override
    public int compareTo(Version other) {
        return _major != other._major ? Integer.compare(_major, other._major) : Integer.compare(_minor, other._minor);
    }

    @Override
    public String toString() {
        return _major + "." + _minor;
    }
}
