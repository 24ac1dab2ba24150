/*
 * Tests the income and spending confirmation, the stepped assets, liabilities and funds page, and
 * the overseas income and spending pages. Each test starts in a new portal where charity 1001 has
 * entered the annual return for period 7001. The tests check redirects, step render parameters,
 * reported errors and the stored answers JSON. confirmIncomeAndSpending saves income 12345 and
 * spending 9876 through the two-step confirmation and resumes the return; the overseas totals are
 * validated against those amounts. The parameterized test starts from good amounts in
 * GOOD_AMOUNTS, swaps one parameter for a mistake and expects a single error with nothing saved.
 */
package uk.gov.ixsavex.ar25.handlers;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import uk.gov.ixsavex.annualreturn.ccewform.data.QuestionSetWrapper;
import uk.gov.ixsavex.annualreturn.fundingoverseas.model.FundingIncome;
import uk.gov.ixsavex.portal.ccewservice.model.annualreturn.Country;
import uk.gov.ixsavex.standin.portal.PageResult;
import uk.gov.ixsavex.standin.portal.StandInPortal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * The income and spending confirmation, the stepped assets page and the overseas pages, as the
 * user of charity 1001 (period 7001, income 18500) goes through them in the stand-in portal.
 */
class IncomeAssetsOverseasPagesTest {

    private static final String SITE = "/group/annual-return-2025/";

    /**
     * Space-separated name=value pairs for each overseas page, valid against income 12345 and
     * spending 9876. The Kenya income columns 1+0+0+0+0 give the total of 1, and the two
     * expenditures 1+1 give the spending total of 2. Names contain no spaces, so splitting on
     * spaces is enough.
     */
    private static final Map<String, String> GOOD_AMOUNTS = Map.of(
            "income-from-overseas", "step=1 Kenya_overseasGovernment=1 Kenya_overseasCharities=0 "
                    + "Kenya_otherOverseasInstitutions=0 Kenya_individualDonors=0 Kenya_unknown=0 totalOverseesFunds=1",
            "spending-overseas", "spending_overseas_confirmation=true selectedCountries=404,800 "
                    + "spending_overseas_expenditure-404=1 spending_overseas_expenditure-800=1 spending-total=2");

    @TempDir
    Path data;

    private StandInPortal portal;

    @BeforeEach
    void startReturn() throws Exception {
        // Each test gets a fresh portal in its own temporary folder, signed in as 1001 with period
        // 7001 chosen for the annual return.
        portal = StandInPortal.start(data);
        portal.signIn("1001");
        portal.dashboard("7001", "SUBMIT_ANNUAL_RETURN");
        portal.render("first-page");
    }

    @AfterEach
    void stop() throws Exception {
        portal.stop();
    }

    @Test
    void incomeAndSpendingAreConfirmedBeforeTheyAreSaved() throws Exception {
        // SUBMIT_CONTINUE renders the confirmation command instead of saving. It shows the income
        // spelled out in words and the spending as pounds with two decimals.
        PageResult confirmation = portal.action("income-and-spending", "cmd=SUBMIT_CONTINUE", "userAction=CONTINUE",
                "income=12345", "spending=9876");
        assertEquals(List.of("IncomeSpendingConfirmationRenderCommand"), confirmation.renderParameters().get("mvcRenderCommandName"));
        assertEquals("twelve thousand three hundred and forty-five", confirmation.attributes().get("numberToStringIncomeValue"));
        assertEquals("£9,876.00", confirmation.attributes().get("spending"));
        // No stored answers at all: the first step saved nothing.
        assertNull(portal.storedAnswers());
        // A post without its command is refused with an error.
        assertFalse(portal.action("income-and-spending", "userAction=CONTINUE", "income=1", "spending=1").errors().isEmpty());

        // Leaving the confirmation redirects back to the page, which still shows the posted
        // values, as fieldValues reads them.
        assertEquals(SITE + "income-and-spending", portal.action("income-and-spending", "cmd=MOVE_TO_PREVIOUS_FROM_CONFIRMATION").redirect());
        assertEquals(Map.of("income", "12345", "spending", "9876"), fieldValues(portal.render("income-and-spending")));

        // Only the confirmation step stores the answers, under the income_spending key.
        confirmIncomeAndSpending();
        assertEquals("{\"income_spending\":{\"income\":\"12345\",\"spending\":\"9876\"}}", portal.storedAnswers());
    }

    @Test
    void assetsLiabilitiesAndFundsAreAnsweredStepByStep() throws Exception {
        String page = "assets-liabilities-funds";
        // Each good CONTINUE returns the next step in the step render parameter instead of
        // redirecting, until the funds step redirects onward.
        assertEquals("/assetsliabilities/assets.jsp", portal.render(page).attributes().get("actionPage"));
        assertEquals(List.of("LIABILITIES"), portal.action(page, "questionSet=assets_liabilities_assets", "userAction=CONTINUE",
                "totalFixedAssets=1000", "fixedAssetInvestment=200", "totalCurrentAssets=500", "currentAssetInvestment=100",
                "cash=50").renderParameters().get("step"));
        assertEquals("/assetsliabilities/liabilities.jsp", portal.render(page).attributes().get("actionPage"));
        // The liabilities post is kept in an array so that its last element, first empty, can be
        // replaced with 0 for the second try.
        String[] liabilities = {"questionSet=assets_liabilities_liabilities", "userAction=CONTINUE", "creditorsDueWithin1Year=100",
                "benefitPensionSchemeAsset=-20", "totalLiabilities=1380", "creditorsDueAfter1Year="};
        PageResult rejected = portal.action(page, liabilities);
        // An empty creditors field is refused, and the page stays on the LIABILITIES step.
        assertEquals(Map.of("creditorsDueAfter1Year", "empty.creditors.due.field"), rejected.errors());
        assertEquals(List.of("LIABILITIES"), rejected.renderParameters().get("step"));
        liabilities[liabilities.length - 1] = "creditorsDueAfter1Year=0";
        assertEquals(List.of("FUNDS"), portal.action(page, liabilities).renderParameters().get("step"));
        assertEquals(SITE + "additional-information", portal.action(page, "questionSet=assets_liabilities_funds", "userAction=CONTINUE",
                "endowmentsFunds=380", "restrictedFunds=500", "unrestrictedFunds=500", "totalFunds=1380").redirect());

        // Each step's answers are stored under the key of its own question set.
        JsonObject stored = JsonParser.parseString(portal.storedAnswers()).getAsJsonObject();
        assertEquals("200", stored.getAsJsonObject("assets_liabilities_assets").get("fixedAssetInvestment").getAsString());
        assertEquals("0", stored.getAsJsonObject("assets_liabilities_liabilities").get("creditorsDueAfter1Year").getAsString());
        assertEquals("380", stored.getAsJsonObject("assets_liabilities_funds").get("endowmentsFunds").getAsString());
    }

    @Test
    @SuppressWarnings("unchecked")
    void incomeFromOverseasIsGivenForEachChosenCountry() throws Exception {
        String page = "income-from-overseas";
        // Choosing countries redirects to step 1 of the same page. The amounts map keeps the
        // countries in the order they were chosen.
        assertEquals(SITE + page + "?step=1", portal.action(page, "userAction=CONTINUE", "asIncomeFromOverseas=true",
                "selectedCountries=Kenya", "selectedCountries=European Union").redirect());
        Map<String, FundingIncome> rows = (Map<String, FundingIncome>) portal.render(page, "step=1").attributes().get("fundingIncomeMap");
        assertEquals(List.of("Kenya", "European Union"), new ArrayList<>(rows.keySet()));

        // Amount fields are named after the country and a column joined by an underscore. Here
        // 100+20+0+0+0+50 matches the total of 170.
        assertEquals(SITE + "income-overseas-received-method", portal.action(page, "step=1", "userAction=CONTINUE",
                "Kenya_overseasGovernment=100", "Kenya_overseasCharities=20", "Kenya_otherOverseasInstitutions=0",
                "Kenya_individualDonors=0", "Kenya_unknown=0", "European Union_overseasGovernment=50",
                "totalOverseesFunds=170").redirect());
        // The amounts come back from the saved answers as strings.
        rows = (Map<String, FundingIncome>) portal.render(page, "step=1").attributes().get("fundingIncomeMap");
        assertEquals("20", rows.get("Kenya").getOverseasCharities());
        assertEquals("50", rows.get("European Union").getOverseasGovernment());

        // No income from overseas: the next page is the business validators' choice, the incomes go.
        assertEquals(SITE + "delivering-overseas-activities-1",
                portal.action(page, "userAction=CONTINUE", "asIncomeFromOverseas=false").redirect());
        // funding_overseas_2 missing from the stored answers shows that the amounts per country
        // were removed.
        assertFalse(portal.storedAnswers().contains("funding_overseas_2"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void spendingOverseasIsGivenForEachCountry() throws Exception {
        // The saved spending of 9876 is what the spending total is checked against.
        confirmIncomeAndSpending();
        PageResult page = portal.render("spending-overseas");
        assertEquals(true, page.attributes().get("displayDefaultCountries"));
        List<String> names = new ArrayList<>();
        ((List<Country>) page.attributes().get("spendingCountries")).forEach(country -> names.add(country.getName()));
        // With default countries shown, the list for this charity holds Kenya and Uganda, in that
        // order.
        assertEquals(List.of("Kenya", "Uganda"), names);

        // The expenditures 4000+5000 match the total of 9000, which is within the spending of
        // 9876, so the page moves on.
        assertEquals(SITE + "spending-overseas-value", portal.action("spending-overseas", "userAction=CONTINUE",
                "spending_overseas_confirmation=true", "selectedCountries=404,800", "spending_overseas_expenditure-404=4000",
                "spending_overseas_expenditure-800=5000", "spending-total=9000").redirect());
        // Save and exit with one country overwrites the two-country answer; the stored value after
        // resuming is just 404.
        assertEquals("/group/charity-portal/dashboard", portal.action("spending-overseas", "userAction=SAVE_AND_EXIT",
                "spending_overseas_confirmation=true", "selectedCountries=404", "spending_overseas_expenditure-404=4000",
                "spending-total=4000").redirect());
        portal.render("first-page");
        assertEquals("404", JsonParser.parseString(portal.storedAnswers()).getAsJsonObject()
                .getAsJsonObject("spendings_overseas_1").get("selectedCountries").getAsString());
    }

    /** One mistake in otherwise good overseas amounts (income 12345, spending 9876): reported, nothing saved. */
    @ParameterizedTest
    @CsvSource({
        "income-from-overseas, Kenya_overseasCharities=1.5, Kenya_overseasCharities, fundingFromOverseas.validation.limitExceeded",
        "income-from-overseas, Kenya_unknown=, fundingTable, fundingFromOverseas.validation.values",
        "income-from-overseas, totalOverseesFunds=12346, fundingTable, fundingFromOverseas.validation.totalSum",
        "spending-overseas, spending_overseas_expenditure-404=x6, spendings_overseas_1.spending_overseas_expenditure-404, invalid.amount",
        "spending-overseas, spending_overseas_expenditure-800=, spendings_overseas_1.spending_overseas_expenditure-800, spending.overseas.empty-spending-amount",
        "spending-overseas, spending-total=9877, spendings_overseas_1.spending-total, spending.overseas.total-greater-than-spending",
    })
    void overseasAmountsAreValidated(String page, String mistake, String errorKey, String messageKey) throws Exception {
        // Income and spending are confirmed and Kenya is chosen first, so both pages have a
        // baseline to check against. For example, a total of 12346 is one above the income of
        // 12345 and gives the totalSum error, and a total of 9877 is one above the spending of
        // 9876.
        confirmIncomeAndSpending();
        portal.action("income-from-overseas", "userAction=CONTINUE", "asIncomeFromOverseas=true", "selectedCountries=Kenya");
        Map<String, List<String>> params = new LinkedHashMap<>();
        // GOOD_AMOUNTS, then userAction, then the mistake are split on spaces, and each pair is
        // split at its first '='. The mistake comes last in the LinkedHashMap, so it replaces the
        // good value of the same name; for example, Kenya_unknown=0 becomes an empty value.
        for (String param : (GOOD_AMOUNTS.get(page) + " userAction=CONTINUE " + mistake).split(" ")) {
            params.put(param.substring(0, param.indexOf('=')), List.of(param.substring(param.indexOf('=') + 1)));
        }
        // The stored answers before the post are kept so the check after it shows that the refused
        // post saved nothing.
        String stored = portal.storedAnswers();
        assertEquals(Map.of(errorKey, messageKey), portal.action(page, params, Map.of()).errors());
        assertEquals(stored, portal.storedAnswers());
    }

    private void confirmIncomeAndSpending() throws Exception {
        // The first post shows the confirmation, and the second saves the amounts and redirects to
        // the government contracts page.
        portal.action("income-and-spending", "cmd=SUBMIT_CONTINUE", "userAction=CONTINUE", "income=12345", "spending=9876");
        assertEquals(SITE + "government-contracts-total",
                portal.action("income-and-spending", "cmd=SUBMIT_CONTINUE_CONFIRMATION").redirect());
        // Resuming the return puts its saved income and spending in the session.
        portal.render("first-page");
    }

    private static Map<String, String> fieldValues(PageResult page) {
        // Maps each question's field name to its value property, in the order the question set
        // lists them.
        Map<String, String> values = new LinkedHashMap<>();
        ((QuestionSetWrapper) page.attributes().get("currentQuestionSet")).getQuestions()
                .forEach(question -> values.put(question.getField().getName(), question.getField().getProperty("value")));
        return values;
    }
}
