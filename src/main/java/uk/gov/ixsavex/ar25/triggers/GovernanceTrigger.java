/*
 * Gives a result that does not depend on the user's answers. The TriggerContext overload returns
 * true whenever it completes, and the varargs overload always throws a checked Exception.
 */
package uk.gov.ixsavex.ar25.triggers;

import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;
import uk.gov.ixsavex.portal.annualreturn.model.UserEnteredData;
import uk.gov.ixsavex.portal.annualreturn.model.trigger.AnnualReturnFlowTrigger;
import uk.gov.ixsavex.portal.annualreturn.model.trigger.TriggerContext;

public class GovernanceTrigger implements AnnualReturnFlowTrigger {

    @Override
    public boolean evaluate(Object... args) throws Exception {
        throw new Exception("Unimplemented method 'evaluate'");
    }

    @Override
    public boolean evaluate(TriggerContext triggerContext) throws Exception {
        UserEnteredData userEnteredData = triggerContext.getUserEnteredData();
        // If this lookup throws, the exception reaches the caller instead of a true result.
        userEnteredData.getValue(QuestionSet.STRUCTURE_WIDER_GROUP, "structure_wider_group");

        return true;
    }
}
