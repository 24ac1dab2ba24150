package uk.gov.ixsavex.portal.financialperiod.portlet;

import java.util.function.Predicate;

import uk.gov.ixsavex.portal.ccewservice.model.ucd.FinancialPeriodModel;

/**
 * Action of the financial-period portlet; the annual return uses only its period lookup.
 */
public class FinancialPeriodEditAction {

    /**
     * Matches the financial period whose id is the given text.
     */
    public static Predicate<FinancialPeriodModel> getFinancialPeriodById(String financialPeriodId) {
        return period -> String.valueOf(period.getCharityFinancialPeriodId()).equals(financialPeriodId);
    }
}
