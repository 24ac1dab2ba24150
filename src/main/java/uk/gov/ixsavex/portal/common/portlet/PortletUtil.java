package uk.gov.ixsavex.portal.common.portlet;

import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.WebKeys;

import javax.portlet.PortletRequest;

import uk.gov.ixsavex.portal.ccewservice.services.models.utils.ServiceUtils;

/**
 * Portlet helpers: theme display and who is signed in.
 */
public class PortletUtil {

    public static ThemeDisplay getThemeDisplay(PortletRequest request) {
        return (ThemeDisplay) request.getAttribute(WebKeys.THEME_DISPLAY);
    }

    /**
     * Portal user id of the signed-in charity user.
     */
    public static Long getLoggedInCharityUserId(PortletRequest request) {
        return getThemeDisplay(request).getUserId();
    }

    /**
     * An admin works with no charity of its own: no current charity in the session (as Print
     * shows "Admin" for that case).
     */
    public static boolean isAdmin(PortletRequest request) {
        return ServiceUtils.getCurrentCharityIdFromSession(request) == 0;
    }
}
