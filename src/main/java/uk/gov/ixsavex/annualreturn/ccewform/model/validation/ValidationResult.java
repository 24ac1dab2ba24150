package uk.gov.ixsavex.annualreturn.ccewform.model.validation;

/**
 * Outcome of one validation: whether the value passed and, when it did not, the message key of
 * the failure.
 */
public class ValidationResult {

    private final boolean successful;

    private final String errorMessageKey;

    public ValidationResult(boolean successful, String errorMessageKey) {
        this.successful = successful;
        this.errorMessageKey = errorMessageKey;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public String getErrorMessageKey() {
        return errorMessageKey;
    }
}
