package app.license;

/** Results of the location SDK's two-step licence check. */
public interface LicenseValidationListener {
    void onPassValidation();

    void onLicenseValidation(boolean pass);

    void onSignatureValidation(boolean pass);
}
