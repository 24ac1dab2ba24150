package uk.gov.ixsavex.portal.annualreturn.service;

import uk.gov.ixsavex.portal.annualreturn.exception.NoSuchAnnualReturnCallException;
import uk.gov.ixsavex.portal.annualreturn.model.AnnualReturnCall;

public class AnnualReturnCallLocalService {
    public AnnualReturnCall findByannualReturnCycleAndOrgIdAndFinancialPeriodIdAndCallNameAndLanguage(String value, long id, long id2, String value2, String value3) throws NoSuchAnnualReturnCallException {
        throw new UnsupportedOperationException();
    }

    public AnnualReturnCall createAnnualReturnCall(long id) {
        throw new UnsupportedOperationException();
    }

    public AnnualReturnCall updateAnnualReturnCall(AnnualReturnCall annualReturnCall) {
        throw new UnsupportedOperationException();
    }
}
