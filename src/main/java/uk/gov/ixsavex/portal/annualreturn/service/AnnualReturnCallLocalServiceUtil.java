package uk.gov.ixsavex.portal.annualreturn.service;

/**
 * Static access to the AnnualReturnCallLocalService for code that DS does not inject; the service
 * registers itself here when it is activated.
 */
public class AnnualReturnCallLocalServiceUtil {
    private static volatile AnnualReturnCallLocalService service;

    public static AnnualReturnCallLocalService getService() {
        return service;
    }

    static void setService(AnnualReturnCallLocalService annualReturnCallLocalService) {
        service = annualReturnCallLocalService;
    }
}
