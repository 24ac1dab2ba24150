/*
 * Holds one country's overseas income as five amounts, one per source, alongside the country's
 * name and id. Every field is read and written only through its plain accessor, and none of them
 * parses, checks or totals an amount.
 */
package uk.gov.ixsavex.annualreturn.fundingoverseas.model;

/**
 * The overseas income of one country, by source; stored as JSON in the answers. An amount left
 * blank stays null.
 */
public class FundingIncome {

    /**
     * country and countryId are set independently: setting one leaves the other unchanged.
     */
    private String country;
    private String countryId;
    /**
     * The five amounts are strings, not numbers, so a value such as "1,200" is kept exactly as it
     * was given. Any sum over them has to parse each amount first, and must cope with a null one.
     */
    private String overseasGovernment;
    private String overseasCharities;
    private String otherOverseasInstitutions;
    private String individualDonors;
    private String unknown;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getOverseasGovernment() {
        return overseasGovernment;
    }

    public void setOverseasGovernment(String overseasGovernment) {
        this.overseasGovernment = overseasGovernment;
    }

    public String getOverseasCharities() {
        return overseasCharities;
    }

    public void setOverseasCharities(String overseasCharities) {
        this.overseasCharities = overseasCharities;
    }

    public String getOtherOverseasInstitutions() {
        return otherOverseasInstitutions;
    }

    public void setOtherOverseasInstitutions(String otherOverseasInstitutions) {
        this.otherOverseasInstitutions = otherOverseasInstitutions;
    }

    public String getIndividualDonors() {
        return individualDonors;
    }

    public void setIndividualDonors(String individualDonors) {
        this.individualDonors = individualDonors;
    }

    public String getUnknown() {
        return unknown;
    }

    public void setUnknown(String unknown) {
        this.unknown = unknown;
    }
}
