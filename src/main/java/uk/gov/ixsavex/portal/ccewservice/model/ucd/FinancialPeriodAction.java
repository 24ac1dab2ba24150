package uk.gov.ixsavex.portal.ccewservice.model.ucd;

public enum FinancialPeriodAction {
    SUBMIT_ANNUAL_RETURN;
}
