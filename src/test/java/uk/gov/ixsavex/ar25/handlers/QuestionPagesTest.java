/*
 * Drives the annual-return question pages through StandInPortal, posting answers as "name=value"
 * strings and checking validation errors, redirects, page attributes and the stored answers. Each
 * test gets a fresh portal on its own temporary folder. Before any test posts, the portal is
 * signed in as charity 1003, opened on period 7006 from the dashboard, and has rendered the first
 * page. save adds the continue action to every post. shown reads a field's value back from the
 * rendered question set. stored reads a set's answers from the return in the database, so it sees
 * only what has been written there.
 */
package uk.gov.ixsavex.ar25.handlers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import uk.gov.ixsavex.annualreturn.ccewform.data.QuestionSetWrapper;
import uk.gov.ixsavex.portal.annualreturn.model.AnnualReturn;
import uk.gov.ixsavex.portal.annualreturn.service.AnnualReturnLocalService;
import uk.gov.ixsavex.standin.portal.PageResult;
import uk.gov.ixsavex.standin.portal.StandInPortal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Question pages through the stand-in portal: the form pages (J4), the custom layout pages of
 * resources, assets, liabilities and funds (J6), the report-and-accounts choice (J10) and the
 * confirmation page (J14). Charity 1003 is a charitable company; its period 7006 has an income
 * of 520,000.
 */
class QuestionPagesTest {

    /**
     * Prefix of every redirect that stays inside the return; the tests expect SITE plus the next
     * page's name.
     */
    private static final String SITE = "/group/annual-return-2025/";

    /**
     * Where save-and-exit and the configured confirmation page send the user.
     */
    private static final String DASHBOARD = "/group/charity-portal/dashboard";

    /**
     * JUnit gives each test a new empty folder, so no portal data carries over from one test to
     * the next.
     */
    @TempDir
    Path data;

    private StandInPortal portal;

    @BeforeEach
    void start() throws Exception {
        // The order matters: the portal starts on the folder, signs in, picks period 7006 with the
        // submit action, then renders the first page; every test posts only after all four steps.
        portal = StandInPortal.start(data);
        portal.signIn("1003");
        portal.dashboard("7006", "SUBMIT_ANNUAL_RETURN");
        portal.render("first-page");
    }

    @AfterEach
    void stop() throws Exception {
        // Runs after each test, including failed ones, so every test's portal is closed before the
        // next one starts.
        portal.stop();
    }

    @Test
    void questionPagesValidateSaveAndMoveOn() throws Exception {
        // Common: a required answer missing, then saved, shown again, and the page's continueTo.
        assertEquals(Set.of("charitydetail.charitydetail"), save("charity-details").errors().keySet());
        // The rejected post left nothing in the database; stored gives an empty map when no return
        // or no such set exists.
        assertTrue(stored("charitydetail").isEmpty());
        // With the answer present, the post redirects to the page's continuation,
        // income-and-spending.
        assertEquals(SITE + "income-and-spending", save("charity-details", "charitydetail=true").redirect());
        // Rendering the page again shows the saved answer.
        assertEquals("true", shown(portal.render("charity-details"), "charitydetail"));

        // A number field given text keeps the entered answer for the page shown with the error.
        assertEquals("invalid.number", save("employment-type", "number_of_people_permanently_employed=abc",
                "number_of_people_on_fixed-term-contract=2", "number_of_self_employed_people=0").errors()
                .get("employment_type.number_of_people_permanently_employed"));
        // After the failed post, the page shows "abc" again instead of clearing the field.
        assertEquals("abc", shown(portal.render("employment-type"), "number_of_people_permanently_employed"));
        // Saves a valid breakdown, 3 + 2 + 0 = 5 people, which is the total that the next two
        // checks compare against.
        save("employment-type", "number_of_people_permanently_employed=3", "number_of_people_on_fixed-term-contract=2",
                "number_of_self_employed_people=0");
        // Nine people outside the UK against the five saved above gives this error on the overseas
        // field.
        assertEquals("employee.total.overseas.greater.than.total", save("employees-total",
                "number_of_employees_outside_uk=9").errors().get("employees_total.number_of_employees_outside_uk"));

        // StaffSalaries: the set's checker counts the bands against the 5 employees; a "no" drops the bands.
        assertEquals("staffsalaries.error.the.values.are.greater.than.the.total.employees", save("staff-salaries",
                "staffsalaries=true", "staffsalaries_salary_band_1=4", "staffsalaries_salary_band_2=4",
                "staffsalaries_employee_benefits=500").errors().get("staff_salaries.staffsalaries_salary_band_2"));
        // With "no", the band and benefit values sent alongside it are not kept (see the next
        // line), and the page moves on to property.
        assertEquals(SITE + "property", save("staff-salaries", "staffsalaries=false", "staffsalaries_salary_band_1=2",
                "staffsalaries_employee_benefits=500").redirect());
        // Only the yes/no answer is stored for the set.
        assertEquals(Map.of("staffsalaries", "false"), stored("staff_salaries"));

        // Locations: continueTo on a yes; on a no the AR25 routing skips the next page and its answers go.
        assertEquals(SITE + "delivering-overseas-activities-2", save("delivering-overseas-activities-1",
                "activities_overseas_confirmation=true", "activities_overseas_countries=404").redirect());
        // Answers the second locations page so that the "no" below has something to remove.
        save("delivering-overseas-activities-2", "activities_overseas_written=true");
        // Answering "no" skips delivering-overseas-activities-2 and goes straight to
        // spending-overseas.
        assertEquals(SITE + "spending-overseas", save("delivering-overseas-activities-1",
                "activities_overseas_confirmation=false", "activities_overseas_countries=404").redirect());
        // The countries sent with the "no" are not stored.
        assertEquals(Map.of("activities_overseas_confirmation", "false"), stored("delivery_from_outside_uk_1"));
        // The skipped page's earlier answers have been removed from the return.
        assertTrue(stored("delivery_from_outside_uk_2").isEmpty());

        // GenericForm: each of the 12 questions left unanswered is reported.
        assertEquals(12, save("governance", "governance_internal_charity_financial_controls=true").errors().size());
        // A page with errors stores none of its answers, not even the one that was given.
        assertTrue(stored("governance").isEmpty());

        // AddCharityAddress: a UK address unless the answers say otherwise.
        assertEquals(true, portal.render("charity-address").attributes().get("charity_ukAddress"));
        // The page returned by the post carries the posted "false" rather than the default true.
        assertEquals(false, save("charity-address", "charity_ukAddress=false").attributes().get("charity_ukAddress"));

        // Save and exit keeps the answers and goes to the dashboard.
        assertEquals(DASHBOARD, portal.action("property", "userAction=SAVE_AND_EXIT", "property=true").redirect());
        // stored reads the database, so this shows that save-and-exit wrote the answer there.
        assertEquals(Map.of("property", "true"), stored("property"));
    }

    @Test
    void customLayoutPagesCheckAmountsAndTotals() throws Exception {
        // The 100 entered for donations and legacies is smaller than the 300 entered for legacies,
        // and the page reports it on the donations field.
        assertEquals("donations_and_legacies.less.than", save("resources-income", "donations_and_legacies=100",
                "legacies=300", "endowments_received=200", "other_trading_activities=0", "investment_income=0",
                "charitable_activities=0", "other_income=0", "total_income_endowments=100").errors()
                .get("resources_income_endowments.donations_and_legacies"));

        // Assets: a part may not exceed its total.
        assertEquals(Set.of("fixedAssetInvestment", "cash"), save("assets", "totalFixedAssets=1000",
                "fixedAssetInvestment=2000", "totalCurrentAssets=500", "currentAssetInvestment=100", "cash=600")
                .errors().keySet());
        // After the errors nothing is stored for the assets set.
        assertTrue(stored("assets_liabilities_assets").isEmpty());
        // Here 200 is at most 1000, and 100 and 300 are each at most 500, so the page continues.
        // In the failed post, 2000 was over 1000 and 600 was over 500.
        assertEquals(SITE + "liabilities", save("assets", "totalFixedAssets=1000", "fixedAssetInvestment=200",
                "totalCurrentAssets=500", "currentAssetInvestment=100", "cash=300").redirect());
        // The fixed and current totals are added, 1000 + 500 = 1500, and the sum is given to the
        // liabilities page as a Long.
        assertEquals(1500L, portal.render("liabilities").attributes().get("currentAssetPlusFixedAsset"));
        // The creditors of 200 and 100 are subtracted from 1500 in the funds check.
        save("liabilities", "creditorsDueWithin1Year=200", "creditorsDueAfter1Year=100", "benefitPensionSchemeAsset=0");

        // Funds against the computed total 1500 - 200 - 100: a difference is saved and shown.
        PageResult notEqual = save("funds", "endowmentsFunds=100", "restrictedFunds=100", "unrestrictedFunds=100",
                "totalFunds=300");
        // A total of 300 against the computed 1200 does not redirect; it asks for the
        // LiabilitiesFundsNotEqual render command instead.
        assertEquals(Map.of("mvcRenderCommandName", List.of("LiabilitiesFundsNotEqualRenderCommand")),
                notEqual.renderParameters());
        // The mismatched answers are still stored.
        assertEquals("300", stored("assets_liabilities_funds").get("totalFunds"));
        // 200 + 500 + 500 = 1200 equals 1500 - 200 - 100, so the page continues.
        assertEquals(SITE + "additional-information", save("funds", "endowmentsFunds=200", "restrictedFunds=500",
                "unrestrictedFunds=500", "totalFunds=1200").redirect());
    }

    @Test
    void sendReportAndAccountsChoosesTheNextPage() throws Exception {
        // The configured page does not set isNotConfigured at all.
        assertNull(portal.render("send-report-and-accounts").attributes().get("isNotConfigured"));
        // Posting with no answer gives field.required on sendTarAccts.
        assertEquals("field.required", save("send-report-and-accounts").errors().get("send_tar_accts.sendTarAccts"));
        // "Yes" leads to the upload page and "no" to check-and-submit.
        assertEquals(SITE + "upload-report-and-accounts", save("send-report-and-accounts", "sendTarAccts=true").redirect());
        assertEquals(SITE + "check-and-submit", save("send-report-and-accounts", "sendTarAccts=false").redirect());
        // The last answer saved, "false", is the one shown.
        assertEquals("false", shown(portal.render("send-report-and-accounts"), "sendTarAccts"));
        // The unconfigured variant of the page sets the flag to true.
        assertEquals(true, portal.render("unconfigured-send-report-and-accounts").attributes().get("isNotConfigured"));
    }

    @Test
    void confirmationContinuesToItsPageOrTheDashboard() throws Exception {
        assertNull(portal.render("confirmation").attributes().get("isNotConfigured"));
        // The configured confirmation continues to the dashboard.
        assertEquals(DASHBOARD, save("confirmation").redirect());
        assertEquals(true, portal.render("unconfigured-confirmation").attributes().get("isNotConfigured"));
        // The unconfigured confirmation continues to the print page instead.
        assertEquals(SITE + "print", save("unconfigured-confirmation").redirect());
    }

    /** Posts a page with the continue button. */
    private PageResult save(String page, String... answers) throws Exception {
        // Puts userAction=CONTINUE ahead of the given answers and returns the portal's result for
        // the post.
        return portal.action(page, Stream.concat(Stream.of("userAction=CONTINUE"), Stream.of(answers)).toArray(String[]::new));
    }

    private static String shown(PageResult page, String field) {
        // The cast requires the rendered page to carry a QuestionSetWrapper under
        // currentQuestionSet; the field's shown answer is its "value" property.
        return ((QuestionSetWrapper) page.attributes().get("currentQuestionSet")).getQuestionByFieldName(field, true)
                .getField().getProperty("value");
    }

    /** The stored answers of a set (read from the database: save and exit leaves the session's return). */
    private Map<String, String> stored(String questionSet) {
        // Uses the same cycle, charity and period that start opens, AR25, 1003 and 7006.
        AnnualReturn annualReturn = portal.service(AnnualReturnLocalService.class)
                .getByAnnualReturnCycleOrgIdAndFinancialPeriodId("AR25", 1003, 7006);
        // The stored data is JSON mapping each set name to its field answers; with no return there
        // is nothing to parse.
        Map<String, Map<String, String>> answers = annualReturn == null ? null : new Gson().fromJson(
                annualReturn.getUserEnteredData(), new TypeToken<Map<String, Map<String, String>>>() { }.getType());
        // Gives an empty map both when there is no return and when the set is absent, so tests can
        // check isEmpty in either case.
        return answers == null || !answers.containsKey(questionSet) ? Map.of() : answers.get(questionSet);
    }
}
