package uk.gov.ixsavex.portal.financialperiod.portlet;

import java.util.function.Predicate;
import uk.gov.ixsavex.portal.ccewservice.model.ucd.FinancialPeriodModel;

public class FinancialPeriodEditAction {
    public static Predicate<FinancialPeriodModel> getFinancialPeriodById(String value) {
        throw new UnsupportedOperationException();
    }
}
