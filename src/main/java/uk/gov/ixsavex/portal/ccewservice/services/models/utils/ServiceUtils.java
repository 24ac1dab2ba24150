package uk.gov.ixsavex.portal.ccewservice.services.models.utils;

import com.liferay.portal.kernel.util.PortalUtil;

import javax.portlet.PortletRequest;
import javax.servlet.http.HttpSession;

import uk.gov.ixsavex.portal.ccewservice.model.ucd.UserModel;

/**
 * Reads the UCD values that the portal's sign-in and dashboard keep in the HTTP session.
 */
public class ServiceUtils {

    public static UserModel getUserFromSession(PortletRequest request) {
        return (UserModel) getSession(request).getAttribute("UCD_USER");
    }

    /**
     * Name of the FinancialPeriodAction chosen on the dashboard, or null.
     */
    public static String getActionFromSession(PortletRequest request) {
        return (String) getSession(request).getAttribute("FINANCIAL_PERIOD_ACTION");
    }

    /**
     * Id of the financial period chosen on the dashboard, as text.
     */
    public static String getFinancialPeriodFromSession(PortletRequest request) {
        return (String) getSession(request).getAttribute("FINANCIAL_PERIOD_ID");
    }

    /**
     * Income of the chosen financial period as UCD gives it (may be blank or carry pence).
     */
    public static String getIncomeFromSession(PortletRequest request) {
        return (String) getSession(request).getAttribute("FINANCIAL_PERIOD_INCOME");
    }

    /**
     * Charity id of the user's charity; 0 when none is selected (an admin). The portal keeps it
     * in the original servlet request's session.
     */
    public static Long getCurrentCharityIdFromSession(PortletRequest request) {
        Long charityId = (Long) PortalUtil.getOriginalServletRequest(PortalUtil.getHttpServletRequest(request))
                .getSession().getAttribute("LIFERAY_SHARED_CURRENT_CHARITY_ID");
        // FirstPage unboxes the id: an admin has none and must get 0 to reach its admin branch
        return charityId != null ? charityId : 0L;
    }

    private static HttpSession getSession(PortletRequest request) {
        return PortalUtil.getHttpServletRequest(request).getSession();
    }
}
