// Stand-in for the UCD (charity details) API: answers from the organisation's record in
// stubs/resources/ucd/<orgId>.json (see UcdRecords).
package uk.gov.ixsavex.standin.ucd;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import uk.gov.ixsavex.portal.ccewservice.exception.UcdApiException;
import uk.gov.ixsavex.portal.ccewservice.model.ucd.ContactDetailsModel;
import uk.gov.ixsavex.portal.ccewservice.model.ucd.FinancialPeriodModel;
import uk.gov.ixsavex.portal.ccewservice.model.ucd.GeographicalDataModel;
import uk.gov.ixsavex.portal.ccewservice.model.ucd.charity_details.CharityDetailsModel;
import uk.gov.ixsavex.portal.ccewservice.service.UCDServicesFacade;

/**
 * UCD API over the stand-in records; the flag is ignored.
 */
public class UcdServicesFacadeStandIn implements UCDServicesFacade {

    @Override
    public CharityDetailsModel getCharityDetails(String orgId, Boolean flag) throws UcdApiException {
        return UcdRecords.get(record(orgId), "charityDetails", CharityDetailsModel.class);
    }

    @Override
    public List<FinancialPeriodModel> getFinancialPeriods(String orgId, boolean flag) throws UcdApiException {
        return UcdRecords.get(record(orgId), "financialPeriods", new TypeToken<List<FinancialPeriodModel>>() { }.getType());
    }

    @Override
    public GeographicalDataModel getGeographicalData(String orgId, boolean flag, String languageId) throws UcdApiException {
        JsonObject byLanguage = record(orgId).getAsJsonObject("geographicalData");
        if (!byLanguage.has(languageId)) {
            throw new UcdApiException("No geographical data in " + languageId, "400 Bad Request: unsupported language " + languageId);
        }
        return UcdRecords.get(byLanguage, languageId, GeographicalDataModel.class);
    }

    @Override
    public ContactDetailsModel getContactDetails(String orgId, boolean flag, String languageId) throws UcdApiException {
        return UcdRecords.get(record(orgId), "contactDetails", ContactDetailsModel.class);
    }

    private JsonObject record(String orgId) throws UcdApiException {
        JsonObject record = UcdRecords.byOrgId(orgId);
        if (record == null) {
            throw new UcdApiException("Unknown organisation " + orgId, "404 Not Found: organisation " + orgId);
        }
        return record;
    }
}
