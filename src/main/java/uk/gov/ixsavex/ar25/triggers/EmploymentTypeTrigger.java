/*
 * Reports whether the charity has anyone working for it by adding up three headcounts: fixed-term
 * contract, permanent and self-employed. The counts are read from QuestionSet.EMPLOYMENT_TYPE
 * directly rather than from the current question set, so the result does not depend on which page
 * is current.
 */
package uk.gov.ixsavex.ar25.triggers;

import java.util.Optional;
import java.util.stream.LongStream;

import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;
import uk.gov.ixsavex.portal.annualreturn.model.UserEnteredData;
import uk.gov.ixsavex.portal.annualreturn.model.trigger.AnnualReturnFlowTrigger;
import uk.gov.ixsavex.portal.annualreturn.model.trigger.TriggerContext;

public class EmploymentTypeTrigger implements AnnualReturnFlowTrigger {
    @Override
    public boolean evaluate(Object... args) throws UnsupportedOperationException {
        throw new UnsupportedOperationException("Unimplemented method 'evaluate'");
    }

    @Override
    public boolean evaluate(TriggerContext triggerContext) throws Exception {
        UserEnteredData userEnteredData = triggerContext.getUserEnteredData();
        Optional<Long> employeesFixed = userEnteredData.getLongValue(QuestionSet.EMPLOYMENT_TYPE, "number_of_people_on_fixed-term-contract");
        Optional<Long> permEmployees = userEnteredData.getLongValue(QuestionSet.EMPLOYMENT_TYPE, "number_of_people_permanently_employed");
        Optional<Long> employedSelf = userEnteredData.getLongValue(QuestionSet.EMPLOYMENT_TYPE, "number_of_self_employed_people");
        // All three counts must be answered. If any one is missing the result is false even when
        // the others are positive; for example, fixed 3, permanent unanswered and self-employed 0
        // gives false.
        if(employeesFixed.isPresent() && permEmployees.isPresent() && employedSelf.isPresent()) {
            LongStream stream = LongStream.of(employeesFixed.get(), permEmployees.get(), employedSelf.get());
            Long SumOfEmployees = stream.sum();
            // Example: 0, 2 and 1 sum to 3, giving true, while three zeros give false.
            return SumOfEmployees > 0;
        }
        return false;
    }
}
