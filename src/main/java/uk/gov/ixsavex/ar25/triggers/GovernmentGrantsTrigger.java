/*
 * Returns true only when the current question set holds a count above zero under
 * "incFromGovernment_numberOfGrants". A count that is missing, zero or negative gives false.
 */
package uk.gov.ixsavex.ar25.triggers;

import java.util.Optional;

import uk.gov.ixsavex.portal.annualreturn.exception.NoSuchAnnualReturnCallException;
import uk.gov.ixsavex.portal.annualreturn.model.UserEnteredData;
import uk.gov.ixsavex.portal.annualreturn.model.trigger.AnnualReturnFlowTrigger;
import uk.gov.ixsavex.portal.annualreturn.model.trigger.TriggerContext;

public class GovernmentGrantsTrigger implements AnnualReturnFlowTrigger {

    @Override
    public boolean evaluate(Object... args) throws NoSuchAnnualReturnCallException {
        throw new UnsupportedOperationException("Unimplemented method 'evaluate'");
    }

    @Override
    public boolean evaluate(TriggerContext triggerContext) throws Exception {
        UserEnteredData userEnteredData = triggerContext.getUserEnteredData();
        Optional<Long> governmentGrantsTotalValue = userEnteredData.getLongValue(triggerContext.getCurrentQuestionSet(), "incFromGovernment_numberOfGrants");
        // Example: an entry of 1 grant gives true, and 0 gives false.
        if (governmentGrantsTotalValue.isPresent() && governmentGrantsTotalValue.get() > 0) {
            return true;
        }

        return false;
    }
}
