package uk.gov.ixsavex.portal.common.util;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.util.PortalUtil;

import java.io.IOException;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;

/**
 * Flow helpers shared by the portal's portlets.
 */
public class FlowUtil {

    private static final Log LOGGER = LogFactoryUtil.getLog(FlowUtil.class);

    /**
     * Sends the browser back to the page of the portlet; with clearParameters the page is shown
     * without the parameters of the current request.
     */
    public static void redirectToViewPage(ActionRequest request, ActionResponse response, String portletName,
                                          Boolean clearParameters) throws IOException {
        String currentUrl = PortalUtil.getCurrentURL(request);
        if (Boolean.TRUE.equals(clearParameters)) {
            currentUrl = currentUrl.split("\\?")[0];
        }
        LOGGER.debug("Back to the view page of " + portletName);
        response.sendRedirect(currentUrl);
    }
}
