package uk.gov.ixsavex.util;

import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;

import uk.gov.ixsavex.portal.annualreturn.service.UserEnteredDataService;

/**
 * Hands the annual-return services to classes that get them through one reference.
 */
@Component(service = AnnualReturnServiceContainer.class)
public class AnnualReturnServiceContainer {
    @Reference
    private UserEnteredDataService userEnteredDataService;

    public UserEnteredDataService getUserEnteredDataService() {
        return userEnteredDataService;
    }
}
