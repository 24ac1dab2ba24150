package uk.gov.ixsavex.portal.ccewservice.service;

import uk.gov.ixsavex.portal.ccewservice.exception.CcewServiceException;
import uk.gov.ixsavex.portal.ccewservice.model.CharityDetail;

/**
 * The charity register.
 */
public interface CharityService {

    /**
     * The register entry of the portal's charity id; CcewServiceException when there is none.
     */
    CharityDetail getCharityDetails(long charityId) throws CcewServiceException;
}
