package uk.gov.ixsavex.util;

import com.liferay.portal.kernel.theme.ThemeDisplay;
import java.io.IOException;
import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletRequest;
import javax.portlet.PortletResponse;
import javax.servlet.http.HttpSession;
import uk.gov.common.models.FlowStackModel;
import uk.gov.ixsavex.portal.common.model.UserAction;
import uk.gov.ixsavex.portal.liferaystore.service.CharityLocalService;

public class FlowUtilAnnualReturn {
    public static void sendRedirect(ActionResponse response, String value) throws IOException {
        throw new UnsupportedOperationException();
    }

    public static void sendRedirect(ActionRequest request, ActionResponse response, String value) throws IOException {
        throw new UnsupportedOperationException();
    }

    public static void sendRedirectToUrl(PortletRequest request, PortletResponse response, String value) {
        throw new UnsupportedOperationException();
    }

    public static UserAction getUserAction(PortletRequest request) {
        throw new UnsupportedOperationException();
    }

    public static String getCurrentUrl(PortletRequest request) {
        throw new UnsupportedOperationException();
    }

    public static String getCurrentUrlWithoutParams(PortletRequest request) {
        throw new UnsupportedOperationException();
    }

    public static Integer extractUrlStepIndex(String value) {
        throw new UnsupportedOperationException();
    }

    public static Boolean fromBackButton(PortletRequest request) {
        throw new UnsupportedOperationException();
    }

    public static String getARCycle(ThemeDisplay themeDisplay) {
        throw new UnsupportedOperationException();
    }

    public static long getOrganization(PortletRequest request, CharityLocalService charityLocalService) {
        throw new UnsupportedOperationException();
    }

    public static Long getIncome(PortletRequest request) {
        throw new UnsupportedOperationException();
    }

    public static void setIncome(PortletRequest request, Long value) {
        throw new UnsupportedOperationException();
    }

    public static Long getSpending(PortletRequest request) {
        throw new UnsupportedOperationException();
    }

    public static void setSpending(PortletRequest request, Long value) {
        throw new UnsupportedOperationException();
    }

    public static void setSessionBoolean(HttpSession httpSession, boolean flag, String value) {
        throw new UnsupportedOperationException();
    }

    public static String serializeObject(Object object, Class<?> type) {
        throw new UnsupportedOperationException();
    }

    public static FlowStackModel deserializeStack(String value) {
        throw new UnsupportedOperationException();
    }
}
