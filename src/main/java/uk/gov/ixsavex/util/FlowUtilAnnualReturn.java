package uk.gov.ixsavex.util;

import com.google.gson.Gson;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.GetterUtil;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.Validator;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletRequest;
import javax.portlet.PortletResponse;
import javax.servlet.http.HttpSession;

import uk.gov.common.models.FlowStackModel;
import uk.gov.ixsavex.portal.ccewservice.services.models.utils.ServiceUtils;
import uk.gov.ixsavex.portal.common.model.UserAction;
import uk.gov.ixsavex.portal.liferaystore.model.Charity;
import uk.gov.ixsavex.portal.liferaystore.service.CharityLocalService;

/**
 * Flow helpers of the annual return pages: redirects, the page URL and its step, the clicked
 * button, and the values the flow keeps in the HTTP session.
 */
public class FlowUtilAnnualReturn {

    private static final Log LOGGER = LogFactoryUtil.getLog(FlowUtilAnnualReturn.class);

    private static final Pattern STEP_PATTERN = Pattern.compile("[?&]step=(\\d+)");
    // The site of a cycle is "annual-return-20YY", and its cycle "ARYY".
    private static final Pattern SITE_PATTERN = Pattern.compile("/annual-return-20(\\d\\d)(/|$)");

    private static final Gson GSON = new Gson();

    public static void sendRedirect(ActionResponse response, String url) throws IOException {
        response.sendRedirect(url);
    }

    /**
     * Redirects to the URL held in the page preference of that name.
     */
    public static void sendRedirect(ActionRequest request, ActionResponse response, String preferenceName) throws IOException {
        response.sendRedirect(request.getPreferences().getValue(preferenceName, null));
    }

    /**
     * A render cannot redirect, so the portal forwards the browser to the URL set here.
     */
    public static void sendRedirectToUrl(PortletRequest request, PortletResponse response, String url) {
        request.setAttribute("LIFERAY_SHARED_FORWARD_URL", url);
    }

    /**
     * The button the user clicked, from the request parameter "userAction" (an action name); null
     * when there is none.
     */
    public static UserAction getUserAction(PortletRequest request) {
        String userAction = ParamUtil.getString(request, "userAction");
        try {
            return Validator.isBlank(userAction) ? null
                    : new UserAction(UserAction.Action.valueOf(userAction.trim().toUpperCase()), userAction);
        } catch (IllegalArgumentException e) {
            LOGGER.warn("Unknown user action " + userAction);
            return null;
        }
    }

    public static String getCurrentUrl(PortletRequest request) {
        return PortalUtil.getCurrentURL(request);
    }

    public static String getCurrentUrlWithoutParams(PortletRequest request) {
        return getCurrentUrl(request).split("\\?")[0];
    }

    /**
     * The "step" parameter of the URL, 0 when it has none.
     */
    public static Integer extractUrlStepIndex(String url) {
        Matcher matcher = STEP_PATTERN.matcher(GetterUtil.getString(url));
        return matcher.find() ? Integer.valueOf(matcher.group(1)) : 0;
    }

    /**
     * True when the back button's link brought the user to the page.
     */
    public static Boolean fromBackButton(PortletRequest request) {
        return ParamUtil.getBoolean(request, "fromBackButton");
    }

    /**
     * The cycle of the annual return site the page belongs to.
     */
    public static String getARCycle(ThemeDisplay themeDisplay) {
        Matcher matcher = SITE_PATTERN.matcher(GetterUtil.getString(themeDisplay.getURLCurrent()));
        return matcher.find() ? "AR" + matcher.group(1) : null;
    }

    /**
     * The organisation of the charity the user works for; without a charity, the organisation kept
     * in the session.
     */
    public static long getOrganization(PortletRequest request, CharityLocalService charityLocalService) {
        Charity charity = charityLocalService.findById(GetterUtil.getLong(ServiceUtils.getCurrentCharityIdFromSession(request)));
        if (charity != null) {
            return charity.getOrganizationId();
        }
        return GetterUtil.getLong(getSession(request).getAttribute("ORGANIZATION_ID"));
    }

    public static Long getIncome(PortletRequest request) {
        return (Long) getSession(request).getAttribute("income");
    }

    public static void setIncome(PortletRequest request, Long income) {
        getSession(request).setAttribute("income", income);
    }

    public static Long getSpending(PortletRequest request) {
        return (Long) getSession(request).getAttribute("spending");
    }

    public static void setSpending(PortletRequest request, Long spending) {
        getSession(request).setAttribute("spending", spending);
    }

    public static void setSessionBoolean(HttpSession session, boolean value, String attributeName) {
        session.setAttribute(attributeName, value);
    }

    public static String serializeObject(Object object, Class<?> type) {
        return GSON.toJson(object, type);
    }

    /**
     * The back-button history from its JSON; null when there is none yet.
     */
    public static FlowStackModel deserializeStack(String json) {
        return Validator.isBlank(json) ? null : GSON.fromJson(json, FlowStackModel.class);
    }

    private static HttpSession getSession(PortletRequest request) {
        return PortalUtil.getHttpServletRequest(request).getSession();
    }
}
