/*
 * Decides whether the overseas-delivery branch applies by reading the yes/no answer stored under
 * "activities_overseas_confirmation" in the question set currently being shown. Only the
 * TriggerContext overload works; the varargs overload always throws.
 */
package uk.gov.ixsavex.ar25.triggers;

import java.util.Optional;

import uk.gov.ixsavex.portal.annualreturn.model.UserEnteredData;
import uk.gov.ixsavex.portal.annualreturn.model.trigger.AnnualReturnFlowTrigger;
import uk.gov.ixsavex.portal.annualreturn.model.trigger.TriggerContext;

public class DeliveryOverseasTrigger implements AnnualReturnFlowTrigger {
    @Override
    public boolean evaluate(Object... args) throws Exception {
        throw new Exception("Unimplemented method 'evaluate'");
    }

    @Override
    public boolean evaluate(TriggerContext triggerContext) throws Exception {
        UserEnteredData userEnteredData = triggerContext.getUserEnteredData();
        Optional<Boolean> deliversOverseas = userEnteredData.getBooleanValue(triggerContext.getCurrentQuestionSet(), "activities_overseas_confirmation");

        // An unanswered question counts as a no, so the result stays false until the user
        // confirms.
        if(deliversOverseas.isPresent()) {
            return Boolean.TRUE.equals(deliversOverseas.get());
        }

        return false;
    }
}
