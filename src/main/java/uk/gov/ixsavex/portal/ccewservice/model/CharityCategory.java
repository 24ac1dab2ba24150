package uk.gov.ixsavex.portal.ccewservice.model;

public class CharityCategory {
    public boolean isCio() {
        throw new UnsupportedOperationException();
    }

    public boolean isUnincorporatedCharity() {
        throw new UnsupportedOperationException();
    }
}
