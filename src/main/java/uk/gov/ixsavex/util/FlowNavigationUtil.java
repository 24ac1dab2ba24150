package uk.gov.ixsavex.util;

import javax.portlet.PortletPreferences;
import uk.gov.ixsavex.portal.ccewservice.model.CharityCategory;

public class FlowNavigationUtil {
    public static boolean getBooleanPreferenceValue(PortletPreferences portletPreferences, String value) {
        throw new UnsupportedOperationException();
    }

    public static String getBackUrlFromPreferences(PortletPreferences portletPreferences) {
        throw new UnsupportedOperationException();
    }

    public static boolean redirectWithoutScrutinyNeeded(String value, CharityCategory charityCategory) {
        throw new UnsupportedOperationException();
    }
}
