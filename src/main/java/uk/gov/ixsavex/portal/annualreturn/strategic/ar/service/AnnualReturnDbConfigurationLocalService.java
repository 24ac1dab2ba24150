package uk.gov.ixsavex.portal.annualreturn.strategic.ar.service;

import uk.gov.ixsavex.portal.annualreturn.strategic.ar.exception.NoSuchAnnualReturnDbConfigurationException;
import uk.gov.ixsavex.portal.annualreturn.strategic.ar.model.AnnualReturnDbConfiguration;

public class AnnualReturnDbConfigurationLocalService {
    public AnnualReturnDbConfiguration findByAnnualReturnCycle(String value) throws NoSuchAnnualReturnDbConfigurationException {
        throw new UnsupportedOperationException();
    }
}
