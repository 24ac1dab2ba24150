package uk.gov.ixsavex.portal.annualreturn.service;

public class AnnualReturnCallLocalServiceUtil {
    public static AnnualReturnCallLocalService getService() {
        throw new UnsupportedOperationException();
    }
}
