/*
 * Returns false only when the current question set holds an explicit 0 under
 * "ar25SpendingOverseas3_spending_value". A missing answer, or any other number including a
 * negative one, gives true.
 */
package uk.gov.ixsavex.ar25.triggers;

import java.util.Optional;

import uk.gov.ixsavex.portal.annualreturn.model.UserEnteredData;
import uk.gov.ixsavex.portal.annualreturn.model.trigger.AnnualReturnFlowTrigger;
import uk.gov.ixsavex.portal.annualreturn.model.trigger.TriggerContext;

public class SpendingOverseas3Trigger implements AnnualReturnFlowTrigger {
    @Override
    public boolean evaluate(Object... args) throws Exception {
        throw new Exception("Unimplemented method 'evaluate'");
    }

    @Override
    public boolean evaluate(TriggerContext triggerContext) throws Exception {
        UserEnteredData userEnteredData = triggerContext.getUserEnteredData();
        Optional<Long> spendingOverseas3MethodValue = userEnteredData.getLongValue(triggerContext.getCurrentQuestionSet(), "ar25SpendingOverseas3_spending_value");
        // equals(0L) compares the boxed Long by value; passing the int literal 0 to equals would
        // box it as an Integer and never match.
        if (spendingOverseas3MethodValue.isPresent() && spendingOverseas3MethodValue.get().equals(0L)) {
            return false;
        }
        return true;
    }
}
