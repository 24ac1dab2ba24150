/*
 * Looks up the three flow pages of a cycle in AR_AnnualReturnDbConfiguration. Unlike the DS
 * services, it is a plain class that takes its DatabaseHandler in the constructor. A cycle with no
 * row raises NoSuchAnnualReturnDbConfigurationException instead of returning null.
 */
package uk.gov.ixsavex.portal.annualreturn.strategic.ar.service;

import uk.gov.common.handlers.DatabaseHandler;
import uk.gov.ixsavex.portal.annualreturn.strategic.ar.exception.NoSuchAnnualReturnDbConfigurationException;
import uk.gov.ixsavex.portal.annualreturn.strategic.ar.model.AnnualReturnDbConfiguration;

/**
 * Reads the flow configuration of a cycle from the AR_AnnualReturnDbConfiguration table. The page
 * handlers build it on the database handler they are configured with.
 */
public class AnnualReturnDbConfigurationLocalService {
    /**
     * Fixed at construction; all lookups run through this handler.
     */
    private final DatabaseHandler databaseHandler;

    public AnnualReturnDbConfigurationLocalService(DatabaseHandler databaseHandler) {
        this.databaseHandler = databaseHandler;
    }

    /**
     * @throws NoSuchAnnualReturnDbConfigurationException when the cycle has no configuration
     */
    public AnnualReturnDbConfiguration findByAnnualReturnCycle(String annualReturnCycle)
            throws NoSuchAnnualReturnDbConfigurationException {
        // Selects only the three page columns and maps the first matching row straight into the
        // immutable configuration. The cycle is its identifier string, such as "AR25".
        AnnualReturnDbConfiguration configuration = databaseHandler.findFirst("SELECT firstPageForFlow, "
                        + "submitAccountsPage, submitAccountsNoScrutinityPage FROM AR_AnnualReturnDbConfiguration "
                        + "WHERE annualReturnCycle = ?",
                resultSet -> new AnnualReturnDbConfiguration(resultSet.getString("firstPageForFlow"),
                        resultSet.getString("submitAccountsPage"), resultSet.getString("submitAccountsNoScrutinityPage")),
                annualReturnCycle);
        // findFirst gives null when the cycle has no row, and that becomes the checked exception.
        if (configuration == null) {
            throw new NoSuchAnnualReturnDbConfigurationException(
                    "No AnnualReturnDbConfiguration exists with the key {annualReturnCycle=" + annualReturnCycle + "}");
        }
        return configuration;
    }
}
