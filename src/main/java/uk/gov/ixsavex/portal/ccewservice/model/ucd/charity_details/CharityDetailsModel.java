package uk.gov.ixsavex.portal.ccewservice.model.ucd.charity_details;

public class CharityDetailsModel {
    public boolean isJourneyOne() {
        throw new UnsupportedOperationException();
    }

    public String getCharityDisplayId() {
        throw new UnsupportedOperationException();
    }
}
