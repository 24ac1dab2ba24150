package uk.gov.ixsavex.portal.ccewservice.model.ucd.charity_details;

/**
 * Charity details held by UCD.
 */
public class CharityDetailsModel {

    // true while the charity still has to act in UCD (the action-required page then stays)
    private boolean journeyOne;
    private String charityDisplayId;

    public boolean isJourneyOne() {
        return journeyOne;
    }

    public String getCharityDisplayId() {
        return charityDisplayId;
    }
}
