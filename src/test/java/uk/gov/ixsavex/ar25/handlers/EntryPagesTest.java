package uk.gov.ixsavex.ar25.handlers;

import com.google.gson.Gson;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import uk.gov.ixsavex.portal.annualreturn.model.AnnualReturn;
import uk.gov.ixsavex.portal.annualreturn.service.AnnualReturnCallLocalService;
import uk.gov.ixsavex.portal.annualreturn.service.AnnualReturnLocalService;
import uk.gov.ixsavex.portal.ccewservice.model.ucd.UserModel;
import uk.gov.ixsavex.standin.portal.PageResult;
import uk.gov.ixsavex.standin.portal.StandInPortal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The pages a charity user meets first (J1 first page, J2 action required, J3 financial period)
 * and the back button (J16), through the stand-in portal.
 */
class EntryPagesTest {

    /**
     * Prefix of the return's pages; a page name appended to it gives the expected forward or
     * redirect target.
     */
    private static final String SITE = "/group/annual-return-2025/";

    /**
     * Where the back button leaves the flow and where action-required sends a charity it does not
     * keep.
     */
    private static final String COMPLETE_AR = "/group/charity-portal/complete-annual-return";

    private static final String DASHBOARD = "/group/charity-portal/dashboard";

    /**
     * JUnit gives each test its own empty folder, so each portal starts with no stored returns.
     */
    @TempDir
    Path data;

    private StandInPortal portal;

    @BeforeEach
    void start() throws Exception {
        portal = StandInPortal.start(data);
    }

    @AfterEach
    void stop() throws Exception {
        portal.stop();
    }

    @Test
    void firstPageFillsTheSessionAndSendsTheUserOn() throws Exception {
        portal.signIn("1001");
        // With no dashboard choice yet, the first page forwards to the check page.
        assertEquals("/group/ucd/check", portal.render("first-page").forward());
        portal.dashboard("7001", "SUBMIT_ANNUAL_RETURN");
        assertEquals(SITE + "financial-period", portal.render("first-page").forward());
        HttpSession session = portal.session();
        // For an annual return action the session holds period 7001, organisation 1001, income
        // 18500 and completeAr false. The ids and income compare as Long values, hence the long
        // literals.
        assertEquals(Arrays.asList(7001L, 1001L, 18500L, false), Arrays.asList(session.getAttribute("FINANCIAL_PERIOD"),
                session.getAttribute("ORGANIZATION_ID"), session.getAttribute("income"), session.getAttribute("completeAr")));
        AnnualReturnCallLocalService calls = portal.service(AnnualReturnCallLocalService.class);
        // Each row pairs a locale with a country name that must appear in the stored geographical
        // data for that language.
        for (String[] country : new String[][] {{"en_GB", "\"Germany\""}, {"cy_GB", "\"Yr Almaen\""}}) {
            assertTrue(calls.findByannualReturnCycleAndOrgIdAndFinancialPeriodIdAndCallNameAndLanguage("AR25", 1001, 7001,
                    "GEOGRAPHICAL_DATA", country[0]).getAnswer().contains(country[1]));
        }

        // A return the back button created on its first tracked page is resumed there.
        portal.render("charity-details");
        // Saving the send-report page stores the return; SEND_TAR then reads true from the saved
        // sendTarAccts answer.
        portal.action("send-report-and-accounts", "userAction=CONTINUE", "sendTarAccts=true");
        assertEquals(SITE + "charity-details", portal.render("first-page").forward());
        assertEquals(true, session.getAttribute("SEND_TAR"));

        // Accounts only: a CIO with an income under 25,000 needs no scrutiny.
        portal.dashboard("7001", "SUBMIT_ACCOUNTS");
        // For an accounts-only action the target depends on the period and organisation. Period
        // 7001, whose income is 18500, goes to the no-scrutiny page, while 7002 and organisation
        // 1002's period 7003 go to the full accounts page.
        assertEquals(SITE + "submit-accounts-no-scrutiny", portal.render("first-page").forward());
        // An accounts-only action sets completeAr to true, unlike the annual return action.
        assertEquals(true, session.getAttribute("completeAr"));
        portal.dashboard("7002", "SUBMIT_ACCOUNTS");
        assertEquals(SITE + "submit-accounts", portal.render("first-page").forward());
        portal.signIn("1002");
        portal.dashboard("7003", "SUBMIT_ACCOUNTS");
        assertEquals(SITE + "submit-accounts", portal.render("first-page").forward());

        // An admin (no charity of its own) with no dashboard action starts the annual return.
        session.removeAttribute("LIFERAY_SHARED_CURRENT_CHARITY_ID");
        // With the charity and the dashboard action both gone from the session, the first page
        // falls back to the financial-period page.
        session.removeAttribute("FINANCIAL_PERIOD_ACTION");
        assertEquals(SITE + "financial-period", portal.render("first-page").forward());
    }

    @Test
    void actionRequiredSendsOnlyCharitiesOffJourneyOneAway() throws Exception {
        portal.signIn("1001");
        // Organisation 1001 stays on the page, with no forward and no backend error.
        PageResult stay = portal.render("action-required");
        assertNull(stay.forward());
        assertNull(stay.attributes().get("isBackendError"));
        portal.signIn("1002");
        assertEquals(COMPLETE_AR, portal.render("action-required").forward());
        // A user model for organisation 1999 is put straight into the session; the page then
        // reports isBackendError instead of forwarding.
        portal.session().setAttribute("UCD_USER", new Gson().fromJson("{\"orgId\":\"1999\"}", UserModel.class));
        assertEquals(true, portal.render("action-required").attributes().get("isBackendError"));
        // The unconfigured variant of the page flags isNotConfigured instead.
        assertEquals(true, portal.render("unconfigured-action-required").attributes().get("isNotConfigured"));
    }

    @Test
    void financialPeriodIsShownAndKeptWithTheReturn() throws Exception {
        enter("1002", "7003");
        // Period 7003 of organisation 1002 is shown as the calendar year 2024.
        PageResult page = portal.render("financial-period");
        assertEquals(List.of("01/01/2024", "31/12/2024"), List.of(page.attributes().get("financialPeriodStart"),
                page.attributes().get("financialPeriodEnd")));
        // The change link is a relative anchor two levels up from the page.
        assertTrue(((String) page.attributes().get("changeFinancialPeriodUrl")).startsWith("<a href='../../change-financial-period'>"));
        // Rendering the period page alone stores a return carrying period 7003 in its period data.
        assertTrue(returnOf(1002, 7003).getFinancialPeriodData().contains("\"charityFinancialPeriodId\":7003"));
        assertEquals(SITE + "charity-details", portal.action("financial-period", "userAction=CONTINUE").redirect());

        // A return saved before the period was shown keeps its answers and gets the period.
        enter("1002", "7004");
        // This save stores the return before the period page is rendered. The same id after
        // rendering shows that the existing return is updated, not replaced.
        portal.action("send-report-and-accounts", "userAction=CONTINUE", "sendTarAccts=false");
        long id = returnOf(1002, 7004).getAnnualReturnId();
        portal.render("financial-period");
        AnnualReturn updated = returnOf(1002, 7004);
        assertEquals(id, updated.getAnnualReturnId());
        assertTrue(updated.getFinancialPeriodData().contains("\"endDate\":\"31/12/2025\""));
        assertTrue(updated.getUserEnteredData().contains("\"sendTarAccts\":\"false\""));

        // The periods cannot be fetched: the return is still created for the session's period.
        enter("1001", "7001");
        // The same organisation 1999 user makes the period lookup fail for this render.
        portal.session().setAttribute("UCD_USER", new Gson().fromJson("{\"orgId\":\"1999\"}", UserModel.class));
        assertEquals(true, portal.render("financial-period").attributes().get("isBackendError"));
        // Despite the failure, the stored return carries the session's period 7001.
        assertEquals(7001, returnOf(1001, 7001).getFinancialPeriodId());

        // After save and exit the period is gone from the session: back to the dashboard.
        portal.action("charity-details", "userAction=SAVE_AND_EXIT", "charitydetail=true");
        assertEquals(DASHBOARD, portal.render("financial-period").forward());
    }

    @Test
    void backButtonGoesBackThroughTheVisitedPages() throws Exception {
        enter("1001", "7001");
        for (String page : List.of("financial-period", "charity-details", "income-and-spending")) {
            portal.render(page);
        }
        // The flow stack is stored as JSON; the pattern requires the three pages in visit order,
        // with only the last one active.
        assertTrue(returnOf(1001, 7001).getFlowStack().matches(".*/financial-period\",\"active\":false.*"
                + "/charity-details\",\"active\":false.*/income-and-spending\",\"active\":true.*"));
        // The test renders each back target before pressing back again, as a user landing on it
        // would.
        assertEquals(SITE + "charity-details", portal.back("income-and-spending").redirect());
        portal.render("charity-details");
        assertEquals(SITE + "financial-period", portal.back("charity-details").redirect());
        portal.render("financial-period");
        // Back from the first tracked page leaves the flow for the annual return entry page.
        assertEquals(COMPLETE_AR, portal.back("financial-period").redirect());

        // No return stored yet: back leaves the flow.
        enter("1002", "7003");
        // Organisation 1002 has no stored return for period 7003 yet, so back has no stack to
        // walk.
        assertEquals(COMPLETE_AR, portal.back("charity-details").redirect());
        // Pages visited after save and exit (no period in the session) are still tracked.
        portal.action("charity-details", "userAction=SAVE_AND_EXIT", "charitydetail=true");
        portal.render("charity-details");
        portal.render("income-and-spending");
        assertEquals(SITE + "charity-details", portal.back("income-and-spending").redirect());
    }

    /**
     * Signs in as the organisation, picks the period with the annual return action and renders the
     * first page to load the session.
     */
    private void enter(String orgId, String financialPeriodId) throws Exception {
        portal.signIn(orgId);
        portal.dashboard(financialPeriodId, "SUBMIT_ANNUAL_RETURN");
        portal.render("first-page");
    }

    private AnnualReturn returnOf(long orgId, long financialPeriodId) {
        // Looks up the stored AR25 return of an organisation and period through the portal's local
        // service.
        return portal.service(AnnualReturnLocalService.class).getByAnnualReturnCycleOrgIdAndFinancialPeriodId("AR25", orgId,
                financialPeriodId);
    }
}
