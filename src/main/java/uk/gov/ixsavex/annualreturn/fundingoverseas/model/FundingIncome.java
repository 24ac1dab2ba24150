package uk.gov.ixsavex.annualreturn.fundingoverseas.model;

import uk.gov.ixsavex.portal.ccewservice.model.annualreturn.Country;

public class FundingIncome {
    public FundingIncome() {
    }

    public String getCountry() {
        throw new UnsupportedOperationException();
    }

    public void setCountry(String value) {
        throw new UnsupportedOperationException();
    }

    public void setCountryId(String value) {
        throw new UnsupportedOperationException();
    }

    public String getOverseasGovernment() {
        throw new UnsupportedOperationException();
    }

    public void setOverseasGovernment(String value) {
        throw new UnsupportedOperationException();
    }

    public String getOverseasCharities() {
        throw new UnsupportedOperationException();
    }

    public void setOverseasCharities(String value) {
        throw new UnsupportedOperationException();
    }

    public String getOtherOverseasInstitutions() {
        throw new UnsupportedOperationException();
    }

    public void setOtherOverseasInstitutions(String value) {
        throw new UnsupportedOperationException();
    }

    public String getIndividualDonors() {
        throw new UnsupportedOperationException();
    }

    public void setIndividualDonors(String value) {
        throw new UnsupportedOperationException();
    }

    public String getUnknown() {
        throw new UnsupportedOperationException();
    }

    public void setUnknown(String value) {
        throw new UnsupportedOperationException();
    }
}
