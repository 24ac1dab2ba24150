package uk.gov.ixsavex.portal.ccewservice.model.ucd;

import java.util.List;

import uk.gov.ixsavex.portal.ccewservice.model.annualreturn.Country;

/**
 * UCD geographical data in one language: the countries to choose from and the charity's areas of
 * operation.
 */
public class GeographicalDataModel {

    private List<Country> countries;
    private AreaOfOperationListModel areasOfOperation;

    public List<Country> getCountries() {
        return countries;
    }

    public AreaOfOperationListModel getAreasOfOperation() {
        return areasOfOperation;
    }
}
