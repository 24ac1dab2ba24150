package uk.gov.ixsavex.portal.ccewservice.model.ucd;

import java.util.List;

/**
 * Where the charity told UCD it operates outside the UK.
 */
public class AreaOfOperationListModel {

    // ids of the countries of the geographical data
    private List<String> countryIds;

    public List<String> getCountryIds() {
        return countryIds;
    }
}
