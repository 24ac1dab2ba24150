package uk.gov.ixsavex.portal.ccewservice.model.ucd;

public class FinancialPeriodModel {
    public String getStartDateAsString() {
        throw new UnsupportedOperationException();
    }

    public String getEndDateAsString() {
        throw new UnsupportedOperationException();
    }

    public long getCharityFinancialPeriodId() {
        throw new UnsupportedOperationException();
    }
}
