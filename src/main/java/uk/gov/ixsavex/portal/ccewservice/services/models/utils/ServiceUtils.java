package uk.gov.ixsavex.portal.ccewservice.services.models.utils;

import javax.portlet.PortletRequest;
import uk.gov.ixsavex.portal.ccewservice.model.ucd.UserModel;

public class ServiceUtils {
    public static UserModel getUserFromSession(PortletRequest request) {
        throw new UnsupportedOperationException();
    }

    public static String getActionFromSession(PortletRequest request) {
        throw new UnsupportedOperationException();
    }

    public static String getFinancialPeriodFromSession(PortletRequest request) {
        throw new UnsupportedOperationException();
    }

    public static String getIncomeFromSession(PortletRequest request) {
        throw new UnsupportedOperationException();
    }

    public static Long getCurrentCharityIdFromSession(PortletRequest request) {
        throw new UnsupportedOperationException();
    }
}
