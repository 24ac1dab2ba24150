/*
 * Drives the AR25 pages through a StandInPortal that runs on a fresh temporary data directory for
 * each case. Every test first calls startAndPost, which signs in, starts the return and saves
 * income and spending. It then posts the later pages through post, and stops the portal after each
 * case. Routing cases compare the redirect after the last post. Removal cases compare the stored
 * answers read as JSON before and after the last save. Error cases compare the errors the page
 * shows. Two tests skip the pages: one calls the continue handler directly and the other calls a
 * FormChecker class loaded by name. Both still rely on the session that startAndPost sets up.
 */
package uk.gov.ixsavex.ar25;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portletmvc4spring.test.mock.web.portlet.MockActionRequest;
import com.liferay.portletmvc4spring.test.mock.web.portlet.MockActionResponse;
import com.liferay.portletmvc4spring.test.mock.web.portlet.MockPortletPreferences;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import uk.gov.ixsavex.annualreturn.ccewform.validation.FormChecker;
import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;
import uk.gov.ixsavex.portal.annualreturn.model.UserEnteredData;
import uk.gov.ixsavex.standin.portal.PageResult;
import uk.gov.ixsavex.standin.portal.StandInPortal;

/**
 * The AR25 rules as a user meets them on the pages of the stand-in portal: the next page chosen
 * after a continue, the answers a save removes, and the errors of the form validations and
 * checkers. Each case starts a return of a UCD organisation (1001 CIO, 1002 unincorporated, 1003
 * charitable company) with the given income and spending saved, then posts its pages in turn
 * ("page name=value ...; page ..." with %XX escapes), all with save and continue.
 */
class AR25RulesThroughPagesTest {

    /**
     * Every expected redirect is this prefix followed by the page name, for example SITE +
     * "income-breakdown".
     */
    private static final String SITE = "/group/annual-return-2025/";

    /**
     * JUnit makes a new directory for each case, so no stored answers carry over from one case to
     * the next.
     */
    @TempDir
    Path dataDir;

    /**
     * Set by startAndPost, which each test calls before anything else; stop relies on it being
     * set.
     */
    private StandInPortal portal;

    /**
     * Runs after every case, so each case's portal is shut down before the next one starts it
     * again on a new directory.
     */
    @AfterEach
    void stop() throws Exception {
        portal.stop();
    }

    /**
     * The thresholds come out of the pairs of cases. Contracts of 700 against an income of 1000
     * are exactly 70 %, so that case skips income-breakdown, while 699 still reaches it. Grants of
     * 140000 against 200000 likewise skip it, while 139999 reaches it. A company (1003) with 10000
     * goes on to grant-making-purpose, but with 10001 it reaches the breakdown.
     */
    @ParameterizedTest(name = "{0} income {1}: {2} -> {3}")
    @CsvSource(delimiter = '|', value = {
        "1001 | 1000 | government-contracts-total incFromGovernment_numberOfContracts=0 | government-grants-total",
        "1001 | 1000 | government-contracts-total incFromGovernment_numberOfContracts=2 | government-contracts-value",
        "1001 | 1000 | government-grants-total incFromGovernment_numberOfGrants=1 | government-grants-value",
        // income breakdown: a CIO up to 500,000, others from 10,001; government income under 70 %
        "1001 | 5000 | government-grants-total incFromGovernment_numberOfGrants=0 | income-breakdown",
        "1003 | 10000 | government-grants-total incFromGovernment_numberOfGrants=0 | grant-making-purpose",
        "1003 | 10001 | government-grants-total incFromGovernment_numberOfGrants=0 | income-breakdown",
        "1001 | 500000 | government-grants-total incFromGovernment_numberOfGrants=0 | income-breakdown",
        "1001 | 500001 | government-grants-total incFromGovernment_numberOfGrants=0 | donations-corporate",
        "1001 | 1000 | government-contracts-value incFromGovernment_valueOfContracts=699; government-grants-total incFromGovernment_numberOfGrants=0 | income-breakdown",
        "1001 | 1000 | government-contracts-value incFromGovernment_valueOfContracts=700; government-grants-total incFromGovernment_numberOfGrants=0 | grant-making-purpose",
        "1001 | 200000 | government-grants-value incFromGovernment_valueOfGrants=140000 | donations-corporate",
        "1001 | 200000 | government-grants-value incFromGovernment_valueOfGrants=139999 | income-breakdown",
        "1003 | 5000 | government-grants-value incFromGovernment_valueOfGrants=10 | grant-making-purpose",
        // donations are asked above an income of 100,000
        "1003 | 100000 | income-breakdown incomeBreakdown.donations.legacies=100000 incomeBreakdown.other.trading.activities=0 incomeBreakdown.charitable.activities=0 incomeBreakdown.investments=0 incomeBreakdown.other=0 | grant-making-purpose",
        "1003 | 100001 | income-breakdown incomeBreakdown.donations.legacies=100001 incomeBreakdown.other.trading.activities=0 incomeBreakdown.charitable.activities=0 incomeBreakdown.investments=0 incomeBreakdown.other=0 | donations-corporate",
        "1001 | 1000 | grant-making-recipients grantMaking.individuals=0 grantMaking.charities=0 grantMaking.organisations=0 | trustee-payments",
        "1001 | 1000 | grant-making-recipients grantMaking.individuals=0 grantMaking.charities=1 grantMaking.organisations=0 | grant-making-related-parties",
        "1001 | 1000 | income-from-overseas step=0 asIncomeFromOverseas=false | delivering-overseas-activities-1",
        "1001 | 1000 | delivering-overseas-activities-1 activities_overseas_confirmation=false | spending-overseas",
        "1001 | 1000 | delivering-overseas-activities-1 activities_overseas_confirmation=Unknown | spending-overseas",
        "1001 | 1000 | spending-overseas spending_overseas_confirmation=false | subsidiaries",
        "1001 | 1000 | spending-overseas-value ar25SpendingOverseas3_spending_value=0 | subsidiaries",
        "1001 | 1000 | spending-overseas-value ar25SpendingOverseas3_spending_value=10 | spending-overseas-methods",
        "1002 | 1000 | subsidiaries subsidiaries=false | property",
        "1001 | 1000 | subsidiaries subsidiaries=false | employment-type",
        "1001 | 1000 | employment-type number_of_people_permanently_employed=0 number_of_people_on_fixed-term-contract=0 number_of_self_employed_people=0 | volunteers",
        "1001 | 1000 | employment-type number_of_people_permanently_employed=0 number_of_people_on_fixed-term-contract=0 number_of_self_employed_people=2 | employees-total",
    })
    void continueGoesToTheNextPageTheAnswersCallFor(String orgId, String income, String posts, String next) throws Exception {
        // Only the last post's redirect is compared; the earlier posts just set up the answers
        // that the routing reads.
        assertEquals(SITE + next, startAndPost(orgId, income, posts).redirect());
    }

    /** No page of the site continues from the send-report set, so the routing is asked directly. */
    @ParameterizedTest(name = "SEND_TAR {0}, completeAr {1} -> {2}")
    @CsvSource({"false, false, check-and-submit", "true, false, upload-report-and-accounts", "false, true, upload-report-and-accounts"})
    void sendReportAndAccountsGoesToCheckAndSubmitUnlessSentOrAccountsOnly(boolean sendTar, boolean completeAr, String next)
            throws Exception {
        // Run only for its side effects: a signed-in session with a started return and saved
        // income and spending, which the handler reads.
        startAndPost("1001", "1000", "");
        // The two session flags are the only inputs that change between cases. False and false
        // lead to check-and-submit; if either flag is true, the configured continueTo is used.
        portal.session().setAttribute("SEND_TAR", sendTar);
        portal.session().setAttribute("completeAr", completeAr);
        MockActionRequest request = new MockActionRequest();
        MockPortletPreferences preferences = new MockPortletPreferences();
        // The handler reads the question set and the default next page from these preferences, so
        // they stand in place of a real page's settings.
        preferences.setValue("questionSet", "send_tar_accts");
        preferences.setValue("continueTo", SITE + "upload-report-and-accounts");
        request.setPreferences(preferences);
        MockActionResponse response = new MockActionResponse();

        // The handler is taken from the portal, so it sees the same session that was set up above;
        // the final false is passed through unchanged in every case.
        portal.service(AR25BusinessValidatorsHandler.class).continueTo(request, response, false);

        assertEquals(SITE + next, response.getRedirectedUrl());
    }

    /**
     * Each case names the answers the last save must remove and the ones it must keep, as "set" or
     * "set.field" separated by spaces, with '' meaning none. For example, answering
     * subsidiaries=false removes the dissolved and directors answers posted on the same page, but
     * keeps subsidiaries itself.
     */
    @ParameterizedTest(name = "{0} income {1}: {2}")
    @CsvSource(delimiter = '|', value = {
        "1001 | 1000 | government-contracts-total incFromGovernment_numberOfContracts=1; government-contracts-value incFromGovernment_valueOfContracts=10; government-contracts-total incFromGovernment_numberOfContracts=0 | income_from_government_contracts_value | income_from_government_contracts_total",
        "1003 | 5000 | government-grants-value incFromGovernment_valueOfGrants=10; income-breakdown incomeBreakdown.donations.legacies=5000 incomeBreakdown.other.trading.activities=0 incomeBreakdown.charitable.activities=0 incomeBreakdown.investments=0 incomeBreakdown.other=0; government-grants-total incFromGovernment_numberOfGrants=0 | income_from_government_grants_value income_breakdown | income_from_government_grants_total",
        "1001 | 5000 | government-grants-value incFromGovernment_valueOfGrants=10; income-breakdown incomeBreakdown.donations.legacies=5000 incomeBreakdown.other.trading.activities=0 incomeBreakdown.charitable.activities=0 incomeBreakdown.investments=0 incomeBreakdown.other=0; government-grants-total incFromGovernment_numberOfGrants=0 | income_from_government_grants_value | income_breakdown",
        "1001 | 1000 | income-breakdown incomeBreakdown.donations.legacies=1000 incomeBreakdown.other.trading.activities=0 incomeBreakdown.charitable.activities=0 incomeBreakdown.investments=0 incomeBreakdown.other=0; government-grants-value incFromGovernment_valueOfGrants=700 | income_breakdown | income_from_government_grants_value",
        "1001 | 99999 | donations-corporate donation_corporate=5; donations-individual donation_individual=5; donations-related-party donation_related_party=5; grant-making-purpose grant_making=false | donations_corporate donations_individual donations_related_party | grant_making",
        "1001 | 100000 | donations-corporate donation_corporate=5; grant-making-purpose grant_making=false | '' | donations_corporate",
        "1001 | 1000 | grant-making-related-parties grant.making.recipient.above.related.parties=true; grant-making-recipients grantMaking.individuals=0 grantMaking.charities=0 grantMaking.organisations=0 | grant_making_related_parties | grant_making_recipients",
        "1001 | 1000 | subsidiaries subsidiaries=false subsidiaries_dissovled=true subsidiaries_NumberOfdirectors=2 | subsidiaries.subsidiaries_dissovled subsidiaries.subsidiaries_NumberOfdirectors | subsidiaries.subsidiaries",
        "1001 | 1000 | employment-type number_of_people_permanently_employed=5 number_of_people_on_fixed-term-contract=0 number_of_self_employed_people=0; staff-salaries staffsalaries=false staffsalaries_salary_band_1=1 staffsalaries_employee_benefits=10 | staff_salaries.staffsalaries_salary_band_1 staff_salaries.staffsalaries_employee_benefits | staff_salaries.staffsalaries",
        "1001 | 1000 | employees-total number_of_employees_outside_uk=0; employees-payroll total_amount_spent_on_employees_payroll=0; employment-type number_of_people_permanently_employed=0 number_of_people_on_fixed-term-contract=0 number_of_self_employed_people=0 | employees_total employees_payroll | employment_type",
        "1001 | 1000 | employees-total number_of_employees_outside_uk=0; employment-type number_of_people_permanently_employed=1 number_of_people_on_fixed-term-contract=0 number_of_self_employed_people=0 | '' | employees_total",
        "1001 | 1000 | delivering-overseas-activities-2 activities_overseas_written=true; delivering-overseas-activities-1 activities_overseas_confirmation=false activities_overseas_countries=250 | delivery_from_outside_uk_1.activities_overseas_countries delivery_from_outside_uk_2 | delivery_from_outside_uk_1.activities_overseas_confirmation",
        "1001 | 1000 | delivering-overseas-activities-2 activities_overseas_written=true; delivering-overseas-activities-1 activities_overseas_confirmation=Unknown activities_overseas_countries=250 | '' | delivery_from_outside_uk_1.activities_overseas_countries delivery_from_outside_uk_2",
        "1001 | 1000 | income-overseas-received-method ar25IncomeOverseasReceived_methods=Other; income-from-overseas step=0 asIncomeFromOverseas=false selectedCountries=France | funding_overseas_1.countries income_overseas_received_method | funding_overseas_1.asIncomeFromOverseas",
        "1001 | 1000 | income-overseas-received-method ar25IncomeOverseasReceived_methods=Other; income-from-overseas step=0 asIncomeFromOverseas=Unknown | '' | income_overseas_received_method",
        "1001 | 1000 | spending-overseas-methods ar25SpendingOverseas2_methods=Other; spending-overseas-value ar25SpendingOverseas3_spending_value=10; spending-overseas spending_overseas_confirmation=false spendingCountries=250 | spendings_overseas_1.spendingCountries ar23_spending_overseas_2 ar23_spending_overseas_3 | spendings_overseas_1.spending_overseas_confirmation",
        "1001 | 1000 | spending-overseas-methods ar25SpendingOverseas2_methods=Other; spending-overseas-value ar25SpendingOverseas3_spending_value=0 | ar23_spending_overseas_2 | ar23_spending_overseas_3",
        "1001 | 1000 | spending-overseas-methods ar25SpendingOverseas2_methods=Other; spending-overseas-value ar25SpendingOverseas3_spending_value=10 | '' | ar23_spending_overseas_2",
        "1001 | 1000 | safeguarding safeguarding=false standard_DBS_checks=true enhanced_DBS_checks=true required_enhanced_barred_ist=true | safeguarding.standard_DBS_checks safeguarding.enhanced_DBS_checks safeguarding.required_enhanced_barred_ist | safeguarding.safeguarding",
        "1001 | 1000 | safeguarding safeguarding=true standard_DBS_checks=true enhanced_DBS_checks=true required_enhanced_barred_ist=true | '' | safeguarding.standard_DBS_checks",
    })
    void savingRemovesTheAnswersItMakesIrrelevant(String orgId, String income, String posts, String removed, String kept)
            throws Exception {
        // With no ';', last is -1. Math.max turns it into 0, so nothing is posted beforehand and
        // the whole string becomes the last post.
        int last = posts.lastIndexOf(';');
        startAndPost(orgId, income, posts.substring(0, Math.max(last, 0)));
        // A snapshot taken before the last save, so a removed answer can be shown to have existed
        // first.
        Map<String, Map<String, String>> before = storedAnswers();
        String lastPost = posts.substring(last + 1);
        post(lastPost);
        Map<String, Map<String, String>> after = storedAnswers();

        for (String answer : removed.split(" ")) {
            // stored before, or posted with the save that removes it
            String field = answer.substring(answer.indexOf('.') + 1).toLowerCase();
            boolean given = isStored(before, answer) || lastPost.toLowerCase().contains(field + "=");
            // A '' entry splits into one empty string, which passes at once. Any other entry must
            // have been stored or posted, and must be gone after the save.
            assertTrue(answer.isEmpty() || given && !isStored(after, answer), answer + " removed: " + after);
        }
        for (String answer : kept.split(" ")) {
            // A kept entry needs only to be present after the save; whether it was present before
            // is not checked.
            assertTrue(isStored(after, answer), answer + " kept: " + after);
        }
    }

    /** Income 1000 and spending 500 saved; "-": the page (saved or refused) shows no error on that field. */
    @ParameterizedTest(name = "{0} -> {1} {2}")
    @CsvSource(delimiter = '|', value = {
        // the form validations
        "resources-income donations_and_legacies=100 legacies=80 endowments_received=30 | resources_income_endowments.donations_and_legacies | donations_and_legacies.less.than",
        "resources-income donations_and_legacies=110 legacies=80 endowments_received=30 | resources_income_endowments.donations_and_legacies | -",
        "resources-expenditure resources_expRaisingFunds=10 resources_expManagementCosts=11 | resources_expenditures.resources_expRaisingFunds | resources.expRaisingFunds.invalid",
        "resources-expenditure resources_expCharitableActivities=10 resources_expGrants=6 resources_expGovernanceCosts=5 | resources_expenditures.resources_expCharitableActivities | resources.expCharitableActivities.invalid",
        "resources-expenditure resources_expTotal=499 | resources_expenditures.resources_expTotal | resources.expTotal.invalid",
        "resources-expenditure resources_expTotal=500 | resources_expenditures.resources_expTotal | -",
        "government-contracts-value incFromGovernment_valueOfContracts=1001 | income_from_government_contracts_value.incFromGovernment_valueOfContracts | incFromGov.valueOfContracts.greater-than-income",
        "government-contracts-value incFromGovernment_valueOfContracts=1000 | income_from_government_contracts_value.incFromGovernment_valueOfContracts | -",
        "government-grants-value incFromGovernment_valueOfGrants=1001 | income_from_government_grants_value.incFromGovernment_valueOfGrants | incFromGovGrants.valueOfGrants.greater-than-income",
        "government-contracts-value incFromGovernment_valueOfContracts=600; government-grants-value incFromGovernment_valueOfGrants=401 | income_from_government_grants_value.income | incFromGovGrants.sumOfGrantsAndContracts.greater-than-income",
        "income-breakdown incomeBreakdown.donations.legacies=900 incomeBreakdown.other.trading.activities=90 incomeBreakdown.charitable.activities=9 incomeBreakdown.investments=0 incomeBreakdown.other=0 | income_breakdown.income | incomeBreakdown.fieldValue.greater-than-income",
        "income-breakdown incomeBreakdown.donations.legacies=900 incomeBreakdown.other.trading.activities=90 incomeBreakdown.charitable.activities=10 incomeBreakdown.investments=0 incomeBreakdown.other=0 | income_breakdown.income | -",
        "grant-making-recipients grantMaking.individuals=200 grantMaking.charities=200 grantMaking.organisations=101 | grant_making_recipients.spending | total.grant.making.greater.than.spend",
        "spending-overseas-value ar25SpendingOverseas3_spending_value=501 | ar23_spending_overseas_3.spending | ar25SpendingOverseas2.value.greaterThan.totalSpending1",
        "employment-type number_of_people_permanently_employed=1 number_of_people_on_fixed-term-contract=1 number_of_self_employed_people=1; employees-total number_of_employees_outside_uk=4 | employees_total.number_of_employees_outside_uk | employee.total.overseas.greater.than.total",
        "employment-type number_of_people_permanently_employed=1 number_of_people_on_fixed-term-contract=1 number_of_self_employed_people=1; employees-total number_of_employees_outside_uk=3 | employees_total.number_of_employees_outside_uk | -",
        "employees-payroll total_amount_spent_on_employees_payroll=501 | employees_payroll.spending | entered.amount.not.higher.than.the.total.spending",
        "employees-payroll total_amount_spent_on_employees_payroll=500 | employees_payroll.spending | -",
        "staff-salaries staffsalaries=true staffsalaries_salary_band_1=0 staffsalaries_employee_benefits=501 | staff_salaries.spending | staffsalaries.error.total.greater-than-income",
        // a rule with an unanswered field is not checked: no employment types, one breakdown value missing
        "employees-total number_of_employees_outside_uk=4 | employees_total.number_of_employees_outside_uk | -",
        "income-breakdown incomeBreakdown.donations.legacies=1 incomeBreakdown.other.trading.activities=0 incomeBreakdown.charitable.activities=0 incomeBreakdown.investments=0 | income_breakdown.income | -",
        // the checkers
        "employment-type number_of_people_permanently_employed=1 number_of_people_on_fixed-term-contract=1 number_of_self_employed_people=0; staff-salaries staffsalaries=true staffsalaries_salary_band_3=3 | staff_salaries.staffsalaries_salary_band_3 | staffsalaries.error.the.values.are.greater.than.the.total.employees",
        "employment-type number_of_people_permanently_employed=1 number_of_people_on_fixed-term-contract=1 number_of_self_employed_people=0; staff-salaries staffsalaries=true staffsalaries_salary_band_3=2 | staff_salaries.staffsalaries_salary_band_3 | -",
        "employment-type number_of_people_permanently_employed=2000 number_of_people_on_fixed-term-contract=0 number_of_self_employed_people=0; staff-salaries staffsalaries=true staffsalaries_salary_band_2=1000 | staff_salaries.staffsalaries_salary_band_2 | staffsalaries.error.total.employee.benefits.cannot.exceed.999",
        // counts too large for an int
        "employment-type number_of_people_permanently_employed=2000 number_of_people_on_fixed-term-contract=0 number_of_self_employed_people=0; staff-salaries staffsalaries=true staffsalaries_salary_band_2=12345678901 | staff_salaries.staffsalaries_salary_band_2 | staffsalaries.error.the.values.are.greater.than.the.total.employees",
        "employment-type number_of_people_permanently_employed=12345678901 number_of_people_on_fixed-term-contract=0 number_of_self_employed_people=0; staff-salaries staffsalaries=true staffsalaries_salary_band_2=1000 | staff_salaries.staffsalaries_salary_band_2 | staffsalaries.error.total.employee.benefits.cannot.exceed.999",
        "staff-salaries staffsalaries=true staffsalaries_salary_band_1=0 | staff_salaries.staffsalaries_salary_band_1 | staffsalaries.error.bands",
        "staff-salaries staffsalaries= | staff_salaries.staffsalaries | staffsalaries.error.field-required",
        "spending-overseas spending_overseas_confirmation=true | countryList | spending.overseas.no-country-selected-error",
        "spending-overseas spending_overseas_confirmation=true selectedCountries=250 spending-total=0 | spendings_overseas_1.spending_overseas_expenditure-250 | spending.overseas.empty-spending-amount",
        "spending-overseas spending_overseas_confirmation=true selectedCountries=250 spending_overseas_expenditure-250=1x spending-total=0 | spendings_overseas_1.spending_overseas_expenditure-250 | invalid.amount",
        "spending-overseas spending_overseas_confirmation=true selectedCountries=250 spending_overseas_expenditure-250=501 spending-total=501 | spendings_overseas_1.spending-total | spending.overseas.total-greater-than-spending",
        "spending-overseas spending_overseas_confirmation=true selectedCountries=250 spending_overseas_expenditure-250=500 spending-total=500 | spendings_overseas_1.spending-total | -",
    })
    void aBrokenRuleShowsItsErrorOnItsField(String posts, String errorKey, String messageKey) throws Exception {
        // Every error case runs as organisation 1001 with an income of 1000, and therefore a
        // spending of 500. The sums in the cases are measured against these two figures: 200 + 200
        // + 101 = 501 grant-making exceeds the spending of 500, and contracts of 600 plus grants
        // of 401 exceed the income of 1000.
        PageResult result = startAndPost("1001", "1000", posts);

        // "-" maps to null, so the field must show no error, whether the page saved or refused for
        // some other reason. The whole error map goes into the failure message.
        assertEquals("-".equals(messageKey) ? null : messageKey, result.errors().get(errorKey), result.errors().toString());
        // Makes sure the post reached a handler: either it redirected, or it showed at least one
        // error.
        assertTrue(result.redirect() != null || !result.errors().isEmpty(), "the page was handled");
    }

    /**
     * The whitespace checkers, called as the field validation calls them: on their pages the
     * fields' own check gives the same error first, so only a direct call shows the checkers work.
     */
    @ParameterizedTest(name = "{0} {2}")
    @CsvSource(delimiter = '|', value = {
        "AR25IncomeSpendingFormChecker | income_spending | income=1%20000 spending=5%2000 | income spending",
        "AR25IncomeSpendingFormChecker | income_spending | income=1000 spending= | ''",
        "AR25EmploymentTypeFormChecker | employment_type | number_of_people_permanently_employed=1%200 number_of_people_on_fixed-term-contract=2 number_of_self_employed_people=%203 | number_of_people_permanently_employed number_of_self_employed_people",
    })
    void aNumberWithWhitespaceIsReportedByTheCheckers(String checker, String questionSet, String answers, String fields)
            throws Exception {
        // Sets up the signed-in session and the saved return that the checker reads alongside the
        // answers given here.
        startAndPost("1001", "1000", "");
        Map<String, String> setAnswers = new LinkedHashMap<>();
        for (String answer : answers.split(" ")) {
            // The value is URL-decoded first, so "1%20000" becomes "1 000". The split stops at the
            // first '=', so "spending=" gives an empty value instead of losing the entry.
            String[] nameValue = URLDecoder.decode(answer, StandardCharsets.UTF_8).split("=", 2);
            setAnswers.put(nameValue[0], nameValue[1]);
        }
        MockActionRequest request = new MockActionRequest();
        // The checker column must be the simple name of a class in this test's package under
        // validation.formchecker, with a no-argument constructor.
        FormChecker formChecker = (FormChecker) Class.forName(getClass().getPackageName() + ".validation.formchecker." + checker)
                .getDeclaredConstructor().newInstance();

        // The answers are wrapped as JSON under the question set's name, which is how
        // UserEnteredData takes them. The checker then records its errors on the request.
        formChecker.validateAnswers(request, new MockActionResponse(),
                new UserEnteredData(new Gson().toJson(Map.of(questionSet, setAnswers))),
                QuestionSet.fromQsetName(questionSet), true, AR25Constants.AR25_IDENTIFIER);

        Map<String, Object> errors = new LinkedHashMap<>();
        for (String field : fields.split(" ")) {
            if (!field.isEmpty()) {
                // Each listed field is expected under "set.field" with the whitespace key; a ''
                // column expects no errors at all.
                errors.put(questionSet + "." + field, "invalid.number.with.whitespaces");
            }
        }
        Map<String, Object> shown = new LinkedHashMap<>();
        // Collects every error the checker put into SessionErrors for this request. The map
        // comparison ignores order but requires exactly the expected keys, so an extra error fails
        // the test.
        SessionErrors.keySet(request).forEach(key -> shown.put(key, SessionErrors.get(request, key)));
        assertEquals(errors, shown);
    }

    /**
     * Starts the return of the organisation's latest period from the dashboard, saves income (and
     * half of it as spending) through the confirmation page, resumes the return from the first
     * page as the user would, then posts the pages; gives what the last post showed.
     */
    private PageResult startAndPost(String orgId, String income, String posts) throws Exception {
        // Each call starts a new portal on the case's directory and replaces any earlier one in
        // the field.
        portal = StandInPortal.start(dataDir);
        portal.signIn(orgId);
        // Only the three organisations 1001, 1002 and 1003 have a dashboard id here; any other
        // orgId would pass null.
        portal.dashboard(Map.of("1001", "7002", "1002", "7004", "1003", "7006").get(orgId), "SUBMIT_ANNUAL_RETURN");
        portal.render("first-page");
        // Spending is half the income, by whole-number division of the parsed long: 1000 gives 500
        // and 10001 gives 5000.
        portal.action("income-and-spending", "cmd=submit_continue", "userAction=CONTINUE", "income=" + income,
                "spending=" + Long.parseLong(income) / 2);
        // The income and spending count as saved only after this confirmation post; only then does
        // the return resume from the first page.
        portal.action("income-and-spending", "cmd=submit_continue_confirmation", "userAction=CONTINUE");
        PageResult result = portal.render("first-page");
        // With blank posts, the result of rendering the first page is returned, so callers that
        // post nothing still get a result.
        return posts.isBlank() ? result : post(posts);
    }

    /** Posts the pages with save and continue; gives what the last post showed. */
    private PageResult post(String posts) throws Exception {
        PageResult result = null;
        // Each ';' part is one page. Its first word is the page name, and the other words are
        // name=value parameters, URL-decoded.
        for (String post : posts.split(";")) {
            String[] words = post.trim().split(" ");
            // The copy has as many slots as there are words. The loop shifts the parameters down
            // one slot, which leaves the last slot free for userAction=CONTINUE. For example,
            // "subsidiaries subsidiaries=false" is sent as ["subsidiaries=false",
            // "userAction=CONTINUE"].
            String[] params = Arrays.copyOf(words, words.length);
            for (int i = 1; i < words.length; i++) {
                params[i - 1] = URLDecoder.decode(words[i], StandardCharsets.UTF_8);
            }
            params[words.length - 1] = "userAction=CONTINUE";
            // Only the last page's result is returned; the results of the earlier pages are
            // overwritten.
            result = portal.action(words[0], params);
        }
        return result;
    }

    private Map<String, Map<String, String>> storedAnswers() throws Exception {
        // Reads the portal's stored answers as a map from set name to a map from field name to
        // value. The anonymous TypeToken keeps the nested generic type for Gson.
        return new Gson().fromJson(portal.storedAnswers(), new TypeToken<Map<String, Map<String, String>>>() {}.getType());
    }

    /** "set" or "set.field" is in the stored answers. */
    private static boolean isStored(Map<String, Map<String, String>> stored, String answer) {
        // Only the first dot divides the set from the field, so everything after it is taken as
        // the field name.
        int dot = answer.indexOf('.');
        Map<String, String> set = stored.get(dot < 0 ? answer : answer.substring(0, dot));
        // With no dot, only the set's presence counts. With a dot, the set must be present and
        // hold that field as a key; a missing set gives false.
        return set != null && (dot < 0 || set.containsKey(answer.substring(dot + 1)));
    }
}
