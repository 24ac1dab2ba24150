package uk.gov.ixsavex.util;

import uk.gov.ixsavex.portal.annualreturn.service.UserEnteredDataService;

public class AnnualReturnServiceContainer {
    public UserEnteredDataService getUserEnteredDataService() {
        throw new UnsupportedOperationException();
    }
}
