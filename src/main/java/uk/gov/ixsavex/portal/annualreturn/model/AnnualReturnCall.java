package uk.gov.ixsavex.portal.annualreturn.model;

import java.util.Date;

public class AnnualReturnCall {
    public void setCreatedAt(Date date) {
        throw new UnsupportedOperationException();
    }

    public void setUpdatedAt(Date date) {
        throw new UnsupportedOperationException();
    }

    public void setAnnualReturnCycle(String value) {
        throw new UnsupportedOperationException();
    }

    public void setAnswer(String value) {
        throw new UnsupportedOperationException();
    }

    public void setCallName(String value) {
        throw new UnsupportedOperationException();
    }

    public void setFinancialPeriodId(long id) {
        throw new UnsupportedOperationException();
    }

    public void setOrgId(long id) {
        throw new UnsupportedOperationException();
    }

    public void setLanguage(String value) {
        throw new UnsupportedOperationException();
    }
}
