package uk.gov.ixsavex.portal.annualreturn.model;

import java.util.Date;

public class AnnualReturn {
    public void setCreatedAt(Date date) {
        throw new UnsupportedOperationException();
    }

    public void setUpdatedAt(Date date) {
        throw new UnsupportedOperationException();
    }

    public void setOrgId(long id) {
        throw new UnsupportedOperationException();
    }

    public void setFinancialPeriodId(long id) {
        throw new UnsupportedOperationException();
    }

    public void setAnnualReturnCycle(String value) {
        throw new UnsupportedOperationException();
    }

    public void setUserId(long id) {
        throw new UnsupportedOperationException();
    }

    public String getFlowStack() {
        throw new UnsupportedOperationException();
    }

    public void setFlowStack(String value) {
        throw new UnsupportedOperationException();
    }

    public String getLastPageUrl() {
        throw new UnsupportedOperationException();
    }

    public void setLastPageUrl(String value) {
        throw new UnsupportedOperationException();
    }

    public void setFinancialPeriodData(String value) {
        throw new UnsupportedOperationException();
    }

    public String getUserEnteredData() {
        throw new UnsupportedOperationException();
    }
}
