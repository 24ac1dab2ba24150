package uk.gov.ixsavex.portal.annualreturn.service;

import uk.gov.ixsavex.portal.annualreturn.model.AnnualReturn;

public class AnnualReturnLocalService {
    public AnnualReturn getByAnnualReturnCycleOrgIdAndFinancialPeriodId(String value, long id, long id2) {
        throw new UnsupportedOperationException();
    }

    public AnnualReturn createAnnualReturn(long id) {
        throw new UnsupportedOperationException();
    }

    public AnnualReturn updateAnnualReturn(AnnualReturn annualReturn) {
        throw new UnsupportedOperationException();
    }
}
