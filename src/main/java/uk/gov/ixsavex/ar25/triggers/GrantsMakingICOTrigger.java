/*
 * Reads three recipient counts (individuals, charities and organisations) from
 * QuestionSet.GRANT_MAKING_RECIPIENTS. It returns false only when all three are answered and each
 * one is zero; every other combination returns true.
 */
package uk.gov.ixsavex.ar25.triggers;

import java.util.Optional;

import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;
import uk.gov.ixsavex.portal.annualreturn.model.UserEnteredData;
import uk.gov.ixsavex.portal.annualreturn.model.trigger.AnnualReturnFlowTrigger;
import uk.gov.ixsavex.portal.annualreturn.model.trigger.TriggerContext;

public class GrantsMakingICOTrigger implements AnnualReturnFlowTrigger {

    @Override
    public boolean evaluate(Object... args) throws Exception {
        throw new UnsupportedOperationException("Unimplemented method 'evaluate'");
    }

    @Override
    public boolean evaluate(TriggerContext triggerContext) throws Exception {
        UserEnteredData userEnteredData = triggerContext.getUserEnteredData();
        Optional<Long> grantMakingIndividuals = userEnteredData.getLongValue(QuestionSet.GRANT_MAKING_RECIPIENTS, "grantMaking.individuals");
        Optional<Long> grantMakingCharities = userEnteredData.getLongValue(QuestionSet.GRANT_MAKING_RECIPIENTS, "grantMaking.charities");
        Optional<Long> grantMakingOrganisations = userEnteredData.getLongValue(QuestionSet.GRANT_MAKING_RECIPIENTS, "grantMaking.organisations");

        // Any missing count keeps the result true. For example, individuals 0, charities 0 and
        // organisations unanswered gives true, while 0, 0, 0 gives false. Each == unboxes the Long
        // to a primitive, so the values are compared, not the references.
        if (grantMakingIndividuals.isPresent() && grantMakingCharities.isPresent() && grantMakingOrganisations.isPresent()
        && (grantMakingIndividuals.get() == 0 && grantMakingCharities.get() == 0 && grantMakingOrganisations.get() == 0)) {
            return false;
        }

        return true;
    }

}
