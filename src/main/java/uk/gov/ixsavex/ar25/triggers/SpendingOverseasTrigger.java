/*
 * Returns true only when the current question set holds a true answer under
 * "spending_overseas_confirmation"; a false or missing answer gives false. The varargs overload
 * always throws a checked Exception.
 */
package uk.gov.ixsavex.ar25.triggers;

import java.util.Optional;

import uk.gov.ixsavex.portal.annualreturn.model.UserEnteredData;
import uk.gov.ixsavex.portal.annualreturn.model.trigger.AnnualReturnFlowTrigger;
import uk.gov.ixsavex.portal.annualreturn.model.trigger.TriggerContext;

public class SpendingOverseasTrigger implements AnnualReturnFlowTrigger {
    @Override
    public boolean evaluate(Object... args) throws Exception {
        throw new Exception("Unimplemented method 'evaluate'");
    }

    @Override
    public boolean evaluate(TriggerContext triggerContext) throws Exception {
        UserEnteredData userEnteredData = triggerContext.getUserEnteredData();
        Optional<Boolean> isOverseas = userEnteredData.getBooleanValue(triggerContext.getCurrentQuestionSet(), "spending_overseas_confirmation");

        // An absent answer skips this branch and falls through to the final false.
        if (isOverseas.isPresent()) {
            return Boolean.TRUE.equals(isOverseas.get());
        }

        return false;
    }
}
