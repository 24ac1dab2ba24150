/*
 * Checks the triggers that decide from stored answers alone. Each CSV row names a trigger class in
 * this package, the question set it reads, that set's answers as space-separated name=value pairs,
 * and the expected result. The test builds a TriggerContext holding only that set, stored as JSON,
 * together with the matching QuestionSet. It then creates the trigger by reflection and compares
 * what evaluate returns. Rows cover counts above zero, zero, empty values and missing answers.
 */
package uk.gov.ixsavex.ar25.triggers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;
import uk.gov.ixsavex.portal.annualreturn.model.UserEnteredData;
import uk.gov.ixsavex.portal.annualreturn.model.trigger.AnnualReturnFlowTrigger;
import uk.gov.ixsavex.portal.annualreturn.model.trigger.TriggerContext;

/**
 * The triggers that decide on the stored answers alone: thresholds, unanswered and unknown answers.
 * (IncomeBreakdownTrigger and SendTarTrigger read the session: see AR25RulesThroughPagesTest.)
 */
class AR25TriggersTest {

    /**
     * The rows show that the outcome of an empty or missing answer depends on the trigger. It is
     * false for the government counts and the overseas yes/no triggers, but true for
     * GrantsMakingICOTrigger without organisations, SpendingOverseas3Trigger with nothing stored,
     * and GovernanceTrigger.
     */
    @ParameterizedTest(name = "{0} {2} -> {3}")
    @CsvSource(delimiter = '|', value = {
        "GovernmentContractsTrigger | income_from_government_contracts_total | incFromGovernment_numberOfContracts=1 | true",
        "GovernmentContractsTrigger | income_from_government_contracts_total | incFromGovernment_numberOfContracts=0 | false",
        "GovernmentContractsTrigger | income_from_government_contracts_total | incFromGovernment_numberOfContracts= | false",
        "GovernmentGrantsTrigger | income_from_government_grants_total | incFromGovernment_numberOfGrants=3 | true",
        "GovernmentGrantsTrigger | income_from_government_grants_total | incFromGovernment_numberOfGrants=0 | false",
        "GovernmentGrantsTrigger | income_from_government_grants_total | '' | false",
        "GrantsMakingICOTrigger | grant_making_recipients | grantMaking.individuals=0 grantMaking.charities=0 grantMaking.organisations=0 | false",
        "GrantsMakingICOTrigger | grant_making_recipients | grantMaking.individuals=0 grantMaking.charities=0 grantMaking.organisations=1 | true",
        "GrantsMakingICOTrigger | grant_making_recipients | grantMaking.individuals=0 grantMaking.charities=0 | true",
        "EmploymentTypeTrigger | employment_type | number_of_people_permanently_employed=0 number_of_people_on_fixed-term-contract=0 number_of_self_employed_people=0 | false",
        "EmploymentTypeTrigger | employment_type | number_of_people_permanently_employed=0 number_of_people_on_fixed-term-contract=3 number_of_self_employed_people=0 | true",
        "EmploymentTypeTrigger | employment_type | number_of_people_permanently_employed=3 number_of_people_on_fixed-term-contract=0 | false",
        "FundingOverseasTrigger | funding_overseas_1 | asIncomeFromOverseas=true | true",
        "FundingOverseasTrigger | funding_overseas_1 | asIncomeFromOverseas=false | false",
        "FundingOverseasTrigger | funding_overseas_1 | asIncomeFromOverseas=Unknown | false",
        "DeliveryOverseasTrigger | delivery_from_outside_uk_1 | activities_overseas_confirmation=true | true",
        "DeliveryOverseasTrigger | delivery_from_outside_uk_1 | activities_overseas_confirmation=Unknown | false",
        "DeliveryOverseasTrigger | delivery_from_outside_uk_1 | '' | false",
        "SpendingOverseasTrigger | spendings_overseas_1 | spending_overseas_confirmation=true | true",
        "SpendingOverseasTrigger | spendings_overseas_1 | spending_overseas_confirmation=false | false",
        "SpendingOverseas3Trigger | ar23_spending_overseas_3 | ar25SpendingOverseas3_spending_value=0 | false",
        "SpendingOverseas3Trigger | ar23_spending_overseas_3 | ar25SpendingOverseas3_spending_value=5 | true",
        "SpendingOverseas3Trigger | ar23_spending_overseas_3 | '' | true",
        "GovernanceTrigger | volunteers | '' | true",
    })
    void decidesOnTheStoredAnswers(String trigger, String questionSet, String answers, boolean applies) throws Exception {
        // Insertion order keeps the answers in the order they appear in the row.
        Map<String, String> setAnswers = new LinkedHashMap<>();
        // A row's '' answers column gives one empty piece, which is skipped below, so the set is
        // stored with no answers.
        for (String answer : answers.split(" ")) {
            if (!answer.isEmpty()) {
                // The split is at the first '=', so "incFromGovernment_numberOfContracts=" stores
                // an empty value. A piece with no '=' would throw StringIndexOutOfBoundsException.
                setAnswers.put(answer.substring(0, answer.indexOf('=')), answer.substring(answer.indexOf('=') + 1));
            }
        }
        TriggerContext context = new TriggerContext();
        // Stores the answers in the same shape as the portal: set name mapped to field answers.
        context.setUserEnteredData(new UserEnteredData(new Gson().toJson(Map.of(questionSet, setAnswers))));
        // The set name has to be one QuestionSet knows.
        context.setCurrentQuestionSet(QuestionSet.fromQsetName(questionSet));
        // The trigger name must be a simple class name in this package, and the class needs a
        // no-argument constructor that this test can call.
        AnnualReturnFlowTrigger flowTrigger = (AnnualReturnFlowTrigger) Class.forName(getClass().getPackageName() + "." + trigger)
                .getDeclaredConstructor().newInstance();

        assertEquals(applies, flowTrigger.evaluate(context));
    }
}
