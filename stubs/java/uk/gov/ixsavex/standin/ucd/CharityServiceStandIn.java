// Stand-in for the charity register: the register entry ("charityDetail") of the record in
// stubs/resources/ucd/ whose "charityId" is asked for (see UcdRecords).
package uk.gov.ixsavex.standin.ucd;

import com.google.gson.JsonObject;

import uk.gov.ixsavex.portal.ccewservice.exception.CcewServiceException;
import uk.gov.ixsavex.portal.ccewservice.model.CharityDetail;
import uk.gov.ixsavex.portal.ccewservice.service.CharityService;

/**
 * Charity register over the stand-in records.
 */
public class CharityServiceStandIn implements CharityService {

    @Override
    public CharityDetail getCharityDetails(long charityId) throws CcewServiceException {
        for (JsonObject record : UcdRecords.all()) {
            if (record.get("charityId").getAsLong() == charityId) {
                return UcdRecords.get(record, "charityDetail", CharityDetail.class);
            }
        }
        throw new CcewServiceException("No charity " + charityId + " in the register");
    }
}
