package uk.gov.ixsavex.portal.ccewservice.model.ucd;

import java.io.Serializable;

/**
 * A financial period of the charity as UCD gives it; dates as text (dd/MM/yyyy).
 */
public class FinancialPeriodModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private long charityFinancialPeriodId;
    private String startDate;
    private String endDate;
    // as UCD gives it: may be blank or carry pence
    private String income;

    public String getStartDateAsString() {
        return startDate;
    }

    public String getEndDateAsString() {
        return endDate;
    }

    public long getCharityFinancialPeriodId() {
        return charityFinancialPeriodId;
    }
}
