package uk.gov.ixsavex.portal.ccewservice.service;

import uk.gov.ixsavex.portal.ccewservice.exception.CcewServiceException;
import uk.gov.ixsavex.portal.ccewservice.model.CharityDetail;

public interface CharityService {
    CharityDetail getCharityDetails(long id) throws CcewServiceException;
}
