package uk.gov.ixsavex.portal.common.portlet;

import com.liferay.portal.kernel.theme.ThemeDisplay;
import javax.portlet.PortletRequest;

public class PortletUtil {
    public static ThemeDisplay getThemeDisplay(PortletRequest request) {
        throw new UnsupportedOperationException();
    }

    public static Long getLoggedInCharityUserId(PortletRequest request) {
        throw new UnsupportedOperationException();
    }

    public static boolean isAdmin(PortletRequest request) {
        throw new UnsupportedOperationException();
    }
}
