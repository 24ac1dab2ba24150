package uk.gov.ixsavex.util;

import com.google.gson.Gson;
import com.liferay.portal.kernel.util.GetterUtil;
import com.liferay.portal.kernel.util.PortalUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.portlet.PortletRequest;
import javax.servlet.http.HttpSession;

import uk.gov.ixsavex.portal.annualreturn.exception.NoSuchAnnualReturnCallException;
import uk.gov.ixsavex.portal.annualreturn.service.AnnualReturnCallLocalService;
import uk.gov.ixsavex.portal.ccewservice.model.annualreturn.Country;
import uk.gov.ixsavex.portal.ccewservice.model.ucd.AreaOfOperationListModel;
import uk.gov.ixsavex.portal.ccewservice.model.ucd.GeographicalDataModel;
import uk.gov.ixsavex.portal.common.portlet.PortletUtil;

/**
 * Countries and areas of operation of the current return, read from the GEOGRAPHICAL_DATA call
 * that the first page stores per language (UCD geographical data as JSON).
 */
public class GeographicalDataUtil {

    private static final Gson GSON = new Gson();

    public GeographicalDataUtil() {
    }

    /**
     * Puts the countries of the request's language on the request: "countriesList" (all, as UCD
     * orders them) and "countryNames" (id -> name).
     */
    public void getGeographicalData(String arCycle, PortletRequest request, AnnualReturnCallLocalService annualReturnCallLocalService)
            throws NoSuchAnnualReturnCallException {
        List<Country> countries = loadCountries(arCycle, request, annualReturnCallLocalService);
        Map<String, String> countryNames = new LinkedHashMap<>();
        for (Country country : countries) {
            countryNames.put(country.getId(), country.getName());
        }
        request.setAttribute("countriesList", countries);
        request.setAttribute("countryNames", countryNames);
    }

    /**
     * The charity's areas of operation, or null when UCD gave none.
     */
    public AreaOfOperationListModel loadData(String arCycle, PortletRequest request, AnnualReturnCallLocalService annualReturnCallLocalService)
            throws NoSuchAnnualReturnCallException {
        GeographicalDataModel data = load(arCycle, request, annualReturnCallLocalService);
        return data != null ? data.getAreasOfOperation() : null;
    }

    /**
     * Ids of the countries the charity operates in.
     */
    public List<String> getDefaultOperatingCountries(AreaOfOperationListModel areasOfOperation) {
        return areasOfOperation.getCountryIds();
    }

    /**
     * The countries of the given ids, in that order; unknown ids are left out.
     */
    public List<Country> getCountries(String arCycle, List<String> countryIds, PortletRequest request,
            AnnualReturnCallLocalService annualReturnCallLocalService) throws NoSuchAnnualReturnCallException {
        List<Country> countries = loadCountries(arCycle, request, annualReturnCallLocalService);
        List<Country> result = new ArrayList<>();
        for (String countryId : countryIds) {
            countries.stream().filter(country -> country.getId().equals(countryId)).findFirst().ifPresent(result::add);
        }
        return result;
    }

    /**
     * All countries except the given ids, grouped by region (regions in UCD's order).
     */
    public Map<String, List<Country>> getFilteredCountriesMap(String arCycle, List<String> excludedIds, PortletRequest request,
            AnnualReturnCallLocalService annualReturnCallLocalService) throws NoSuchAnnualReturnCallException {
        Map<String, List<Country>> countriesByRegion = new LinkedHashMap<>();
        for (Country country : loadCountries(arCycle, request, annualReturnCallLocalService)) {
            if (!excludedIds.contains(country.getId())) {
                countriesByRegion.computeIfAbsent(country.getRegion(), region -> new ArrayList<>()).add(country);
            }
        }
        return countriesByRegion;
    }

    /**
     * The country of that id, or null.
     */
    public Country getCountryById(String arCycle, PortletRequest request, String countryId, AnnualReturnCallLocalService annualReturnCallLocalService)
            throws NoSuchAnnualReturnCallException {
        return loadCountries(arCycle, request, annualReturnCallLocalService).stream()
                .filter(country -> country.getId().equals(countryId)).findFirst().orElse(null);
    }

    private List<Country> loadCountries(String arCycle, PortletRequest request, AnnualReturnCallLocalService annualReturnCallLocalService)
            throws NoSuchAnnualReturnCallException {
        GeographicalDataModel data = load(arCycle, request, annualReturnCallLocalService);
        return data != null && data.getCountries() != null ? data.getCountries() : Collections.emptyList();
    }

    /**
     * The stored call of the session's organisation and financial period in the request's
     * language; null when the call stored no data.
     */
    private GeographicalDataModel load(String arCycle, PortletRequest request, AnnualReturnCallLocalService annualReturnCallLocalService)
            throws NoSuchAnnualReturnCallException {
        HttpSession session = PortalUtil.getHttpServletRequest(request).getSession();
        // a missing value gives 0, which finds no call
        long orgId = GetterUtil.getLong(session.getAttribute("ORGANIZATION_ID"));
        long financialPeriodId = GetterUtil.getLong(session.getAttribute("FINANCIAL_PERIOD"));
        String answer = annualReturnCallLocalService.findByannualReturnCycleAndOrgIdAndFinancialPeriodIdAndCallNameAndLanguage(
                arCycle, orgId, financialPeriodId, "GEOGRAPHICAL_DATA", getLanguage(request)).getAnswer();
        return GSON.fromJson(answer, GeographicalDataModel.class);
    }

    // the data is stored in English and Welsh only
    private String getLanguage(PortletRequest request) {
        return "cy".equals(PortletUtil.getThemeDisplay(request).getLocale().getLanguage()) ? "cy_GB" : "en_GB";
    }
}
