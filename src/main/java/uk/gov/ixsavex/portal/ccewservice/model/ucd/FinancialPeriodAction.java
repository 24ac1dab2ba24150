package uk.gov.ixsavex.portal.ccewservice.model.ucd;

/**
 * What the user chose on the dashboard for a financial period; the dashboard puts the constant's
 * name in the session.
 */
public enum FinancialPeriodAction {
    SUBMIT_ANNUAL_RETURN,
    // The dashboard's other choice: the accounts-only route of the first page.
    SUBMIT_ACCOUNTS;
}
