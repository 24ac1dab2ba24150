package uk.gov.ixsavex.portal.ccewservice.model.annualreturn;

/**
 * A country of the UCD geographical data, named in one language.
 */
public class Country {

    private String id;
    private String name;
    private String region;
    // set for countries whose amounts are not checked (e.g. "Unknown")
    private boolean disabled;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRegion() {
        return region;
    }

    /**
     * True when amounts spent in this country need not be validated.
     */
    public boolean isDisabled() {
        return disabled;
    }
}
