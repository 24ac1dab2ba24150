package uk.gov.ixsavex.portal.ccewservice.model.annualreturn;

public class Country {
    public boolean isDisabled() {
        throw new UnsupportedOperationException();
    }
}
