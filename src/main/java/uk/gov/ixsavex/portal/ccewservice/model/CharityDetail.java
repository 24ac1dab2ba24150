package uk.gov.ixsavex.portal.ccewservice.model;

public class CharityDetail {
    public String getRegistrationNumber() {
        throw new UnsupportedOperationException();
    }

    public String getCharityMainName() {
        throw new UnsupportedOperationException();
    }
}
