package uk.gov.ixsavex.portal.ccewservice.service;

import java.util.List;

import uk.gov.ixsavex.portal.ccewservice.exception.UcdApiException;
import uk.gov.ixsavex.portal.ccewservice.model.ucd.ContactDetailsModel;
import uk.gov.ixsavex.portal.ccewservice.model.ucd.FinancialPeriodModel;
import uk.gov.ixsavex.portal.ccewservice.model.ucd.GeographicalDataModel;
import uk.gov.ixsavex.portal.ccewservice.model.ucd.charity_details.CharityDetailsModel;

/**
 * The UCD (charity details) API, by organisation id. Every call fails with UcdApiException when
 * the API does not know the organisation. The module always passes false as the flag; what true
 * asks of the API is not known.
 */
public interface UCDServicesFacade {

    CharityDetailsModel getCharityDetails(String orgId, Boolean flag) throws UcdApiException;

    List<FinancialPeriodModel> getFinancialPeriods(String orgId, boolean flag) throws UcdApiException;

    /**
     * Countries and areas of operation, named in the language given ("en_GB" or "cy_GB").
     */
    GeographicalDataModel getGeographicalData(String orgId, boolean flag, String languageId) throws UcdApiException;

    ContactDetailsModel getContactDetails(String orgId, boolean flag, String languageId) throws UcdApiException;
}
