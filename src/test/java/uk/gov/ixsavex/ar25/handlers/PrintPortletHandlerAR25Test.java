/*
 * Builds a return for charity 1001, period 7002, income 50000 by posting answers page by page,
 * then renders the print page. The test checks the charity and period attributes, which question
 * sets are printed and in what order, and some printed values. It also prints once partway
 * through, to see the chosen overseas countries before their amounts are given. sets turns the
 * printData list into a map keyed by question set that keeps the list order, and value reads the
 * value of one field from a set.
 */
package uk.gov.ixsavex.ar25.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import uk.gov.ixsavex.annualreturn.ccewform.data.QuestionSetWrapper;
import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;
import uk.gov.ixsavex.standin.portal.StandInPortal;

/**
 * J15: printing the return of CIO 1001 for the period 7002 with an income of 50,000.
 */
class PrintPortletHandlerAR25Test {

    @Test
    void printsTheSetsOfTheReturnForItsIncome(@TempDir Path dir) throws Exception {
        // The print check needs only the portal, so no backend folder is set here.
        StandInPortal portal = StandInPortal.start(dir.resolve("portal"));
        portal.signIn("1001");
        portal.dashboard("7002", "SUBMIT_ANNUAL_RETURN");
        portal.render("first-page");
        // The income is saved through the same two posts as the confirmation flow, with the
        // command names in lower case.
        portal.action("income-and-spending", "cmd=submit_continue", "userAction=CONTINUE", "income=50000", "spending=40000");
        portal.action("income-and-spending", "cmd=submit_continue_confirmation", "userAction=CONTINUE");
        // Donations are asked above an income of 100,000 only.
        portal.action("donations-corporate", "userAction=CONTINUE", "donation_corporate=100");
        portal.action("income-from-overseas", "userAction=CONTINUE", "step=0", "asIncomeFromOverseas=true",
                "selectedCountries=France", "selectedCountries=European Union");
        // The income per country not answered yet: the countries chosen are printed.
        assertEquals("France,European Union", value(printed(portal).get(QuestionSet.FUNDING_OVERSEAS_1), "countries"));
        // The amounts 100+0+0+0+0+200 match the total of 300 for France and the European Union.
        portal.action("income-from-overseas", "userAction=CONTINUE", "step=1", "France_overseasGovernment=100",
                "France_overseasCharities=0", "France_otherOverseasInstitutions=0", "France_individualDonors=0",
                "France_unknown=0", "European Union_overseasGovernment=200", "totalOverseesFunds=300");
        // Assets and liabilities are posted to their own pages here, not through the stepped page.
        portal.action("assets", "userAction=CONTINUE", "totalFixedAssets=1000", "fixedAssetInvestment=0",
                "totalCurrentAssets=500", "currentAssetInvestment=0", "cash=100");
        portal.action("liabilities", "userAction=CONTINUE", "creditorsDueWithin1Year=200", "creditorsDueAfter1Year=100",
                "benefitPensionSchemeAsset=0", "totalLiabilities=0");
        portal.action("send-report-and-accounts", "userAction=CONTINUE", "sendTarAccts=false");

        Map<String, Object> print = portal.render("print").attributes();
        assertEquals("Alderbrook Community Food Bank", print.get("loggedInCharityName"));
        assertEquals("1190001", print.get("loggedInRegistrationNumber"));
        // Period 7002 runs from 01/04/2024 to 31/03/2025.
        assertEquals("01/04/2024", print.get("financialPeriodStart"));
        assertEquals("31/03/2025", print.get("financialPeriodEnd"));
        Map<QuestionSet, QuestionSetWrapper> sets = sets(print);
        // Answered or always printed (empty when not answered); not the donations, the sets not
        // answered that may be left out (subsidiaries...), nor the choice not to send accounts.
        assertEquals(List.of(QuestionSet.CHARITYDETAIL, QuestionSet.INCOME_SPENDING, QuestionSet.FUNDING_OVERSEAS_1,
                QuestionSet.INCOME_OVERSEAS_RECEIVED_METHOD, QuestionSet.ACCOUNT_TYPE, QuestionSet.RESOURCES_INCOME_ENDOWMENTS, QuestionSet.RESOURCES_EXPENDITURES,
                QuestionSet.RESOURCES_OTHER, QuestionSet.ASSETS_LIABILITIES_ASSETS, QuestionSet.ASSETS_LIABILITIES_LIABILITIES,
                QuestionSet.ASSETS_LIABILITIES_FUNDS, QuestionSet.ADDITIONAL_INFORMATION), List.copyOf(sets.keySet()));
        // The printed totalLiabilities is 1200, not the 0 that was posted.
        assertEquals("1200", value(sets.get(QuestionSet.ASSETS_LIABILITIES_LIABILITIES), "totalLiabilities"));
        assertEquals("France,European Union", value(sets.get(QuestionSet.FUNDING_OVERSEAS_1), "countries"));
        portal.stop();
    }

    private static Map<QuestionSet, QuestionSetWrapper> printed(StandInPortal portal) throws Exception {
        // Renders the print page again and returns its sets, so it reflects the answers saved so
        // far.
        return sets(portal.render("print").attributes());
    }

    @SuppressWarnings("unchecked")
    private static Map<QuestionSet, QuestionSetWrapper> sets(Map<String, Object> print) {
        // The merge keeps the first set of a duplicate key, and LinkedHashMap keeps the printData
        // order that the order check relies on.
        return ((List<QuestionSetWrapper>) print.get("printData")).stream()
                .collect(Collectors.toMap(QuestionSetWrapper::getQuestionSet, set -> set, (a, b) -> a, LinkedHashMap::new));
    }

    private static String value(QuestionSetWrapper set, String field) {
        // Finds the question of the set by field name and returns the value property of its field.
        return set.getQuestionByFieldName(field, true).getField().getProperty("value");
    }
}
