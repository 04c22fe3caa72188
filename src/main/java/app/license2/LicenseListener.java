package app.license2;

/**
 * Marker with no methods; LicenseChecker casts every listener to LicenseCallback.
 */
public interface LicenseListener {
}
