package uk.gov.ixsavex.util;

import java.util.List;
import java.util.Map;
import javax.portlet.PortletRequest;
import uk.gov.ixsavex.portal.annualreturn.exception.NoSuchAnnualReturnCallException;
import uk.gov.ixsavex.portal.annualreturn.service.AnnualReturnCallLocalService;
import uk.gov.ixsavex.portal.ccewservice.model.annualreturn.Country;
import uk.gov.ixsavex.portal.ccewservice.model.ucd.AreaOfOperationListModel;

public class GeographicalDataUtil {
    public GeographicalDataUtil() {
    }

    public void getGeographicalData(String value, PortletRequest request, AnnualReturnCallLocalService annualReturnCallLocalService) throws NoSuchAnnualReturnCallException {
        throw new UnsupportedOperationException();
    }

    public AreaOfOperationListModel loadData(String value, PortletRequest request, AnnualReturnCallLocalService annualReturnCallLocalService) throws NoSuchAnnualReturnCallException {
        throw new UnsupportedOperationException();
    }

    public List<String> getDefaultOperatingCountries(AreaOfOperationListModel areaOfOperationListModel) {
        throw new UnsupportedOperationException();
    }

    public List<Country> getCountries(String value, List<String> list, PortletRequest request, AnnualReturnCallLocalService annualReturnCallLocalService) throws NoSuchAnnualReturnCallException {
        throw new UnsupportedOperationException();
    }

    public Map<String,List<Country>> getFilteredCountriesMap(String value, List<String> list, PortletRequest request, AnnualReturnCallLocalService annualReturnCallLocalService) throws NoSuchAnnualReturnCallException {
        throw new UnsupportedOperationException();
    }

    public Country getCountryById(String value, PortletRequest request, String value2, AnnualReturnCallLocalService annualReturnCallLocalService) throws NoSuchAnnualReturnCallException {
        throw new UnsupportedOperationException();
    }
}
