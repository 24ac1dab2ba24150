/*
 * Returns true when the number of government contracts stored under
 * "incFromGovernment_numberOfContracts" in the current question set is above zero. A zero,
 * negative or unanswered value gives false. The varargs overload throws
 * UnsupportedOperationException.
 */
package uk.gov.ixsavex.ar25.triggers;

import java.util.Optional;

import uk.gov.ixsavex.portal.annualreturn.model.UserEnteredData;
import uk.gov.ixsavex.portal.annualreturn.model.trigger.AnnualReturnFlowTrigger;
import uk.gov.ixsavex.portal.annualreturn.model.trigger.TriggerContext;

public class GovernmentContractsTrigger implements AnnualReturnFlowTrigger {
    @Override
    public boolean evaluate(Object... args) throws UnsupportedOperationException {
        throw new UnsupportedOperationException("Unimplemented method 'evaluate'"); 
    }

    @Override
    public boolean evaluate(TriggerContext triggerContext) throws Exception {
        UserEnteredData userEnteredData = triggerContext.getUserEnteredData();
        Optional<Long> governmentContractsTotalValue = userEnteredData.getLongValue(triggerContext.getCurrentQuestionSet(), "incFromGovernment_numberOfContracts");
        // Example: an entry of 2 gives true, while 0 or no entry gives false.
        if (governmentContractsTotalValue.isPresent() && governmentContractsTotalValue.get() > 0) {
            return true;
        }

        return false;
    }
}
