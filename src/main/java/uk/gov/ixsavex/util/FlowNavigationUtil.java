package uk.gov.ixsavex.util;

import com.liferay.portal.kernel.util.GetterUtil;

import javax.portlet.PortletPreferences;

import uk.gov.ixsavex.portal.ccewservice.model.CharityCategory;

/**
 * Navigation settings of the annual return pages.
 */
public class FlowNavigationUtil {

    /**
     * Below this income a CIO's accounts need no independent scrutiny.
     */
    private static final long SCRUTINY_INCOME = 25000L;

    public static boolean getBooleanPreferenceValue(PortletPreferences preferences, String name) {
        return GetterUtil.getBoolean(preferences.getValue(name, null));
    }

    public static String getBackUrlFromPreferences(PortletPreferences preferences) {
        return preferences.getValue("backUrl", "");
    }

    /**
     * True when the charity's accounts need no scrutiny: a CIO whose income is below 25,000. An
     * unknown income ("null" or not a number) needs scrutiny.
     */
    public static boolean redirectWithoutScrutinyNeeded(String income, CharityCategory charityCategory) {
        double incomeValue = GetterUtil.getDouble(income, Double.NaN);
        return charityCategory != null && charityCategory.isCio() && incomeValue < SCRUTINY_INCOME;
    }
}
