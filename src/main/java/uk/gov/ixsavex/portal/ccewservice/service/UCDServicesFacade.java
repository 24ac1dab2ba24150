package uk.gov.ixsavex.portal.ccewservice.service;

import java.util.List;
import uk.gov.ixsavex.portal.ccewservice.exception.UcdApiException;
import uk.gov.ixsavex.portal.ccewservice.model.ucd.ContactDetailsModel;
import uk.gov.ixsavex.portal.ccewservice.model.ucd.FinancialPeriodModel;
import uk.gov.ixsavex.portal.ccewservice.model.ucd.GeographicalDataModel;
import uk.gov.ixsavex.portal.ccewservice.model.ucd.charity_details.CharityDetailsModel;

public interface UCDServicesFacade {
    CharityDetailsModel getCharityDetails(String value, Boolean flag) throws UcdApiException;

    List<FinancialPeriodModel> getFinancialPeriods(String value, boolean flag) throws UcdApiException;

    GeographicalDataModel getGeographicalData(String value, boolean flag, String value2) throws UcdApiException;

    ContactDetailsModel getContactDetails(String value, boolean flag, String value2) throws UcdApiException;
}
