/*
 * A single setting, the attach TAR and accounts URL, as text.
 */
package uk.gov.ixsavex.portal.common.configuration;

public interface IAnnualReturn2018Configuration {
    String getAttachTarAndAccountsUrl();
}
