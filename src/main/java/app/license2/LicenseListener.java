package app.license2;

/**
 * Receives the results of the asset tracking SDK's licence check.
 */
public interface LicenseListener {
    void onLicenseChecked(boolean isLicensePass);

    void onSignatureChecked(boolean isSignaturePass);
}
