package uk.gov.ixsavex.annualreturn.ccewform.model.validation;

public class ValidationResult {
    public boolean isSuccessful() {
        throw new UnsupportedOperationException();
    }

    public String getErrorMessageKey() {
        throw new UnsupportedOperationException();
    }
}
