package uk.gov.ixsavex.annualreturn.ccewform.model.validation;

public class FieldValidation {
    public FieldValidation(String value, String value2) {
    }
}
