package uk.gov.ixsavex.portal.ccewservice.model;

/**
 * A charity as the charity register holds it.
 */
public class CharityDetail {

    private String registrationNumber;
    private String charityMainName;

    public String getRegistrationNumber() {
        return registrationNumber;
    }

    public String getCharityMainName() {
        return charityMainName;
    }
}
