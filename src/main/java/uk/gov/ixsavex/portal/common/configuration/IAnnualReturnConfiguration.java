/*
 * Adds dashboard and complete-return URLs and a UCD check value.
 */
package uk.gov.ixsavex.portal.common.configuration;

public interface IAnnualReturnConfiguration extends IAnnualReturn2018Configuration {
    String getAnnualReturnDashboardUrl();

    String getAnnualReturnCompleteArUrl();

    String getUCDCheck();
}
