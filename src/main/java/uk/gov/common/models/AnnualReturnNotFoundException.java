package uk.gov.common.models;

public class AnnualReturnNotFoundException extends Exception {
    public AnnualReturnNotFoundException(String message) {
        super(message);
    }
}
