package uk.gov.ixsavex.ar25.handlers;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.util.GetterUtil;
import com.liferay.portal.kernel.util.Portal;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.Validator;

import java.util.Map;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletRequest;
import javax.portlet.PortletResponse;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.math.NumberUtils;
import org.osgi.service.component.annotations.Reference;

import uk.gov.ixsavex.ar25.AR25Constants;
import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;
import uk.gov.ixsavex.portal.annualreturn.model.AnnualReturn;
import uk.gov.ixsavex.portal.annualreturn.strategic.ar.exception.NoSuchAnnualReturnDbConfigurationException;
import uk.gov.ixsavex.portal.annualreturn.strategic.ar.model.AnnualReturnDbConfiguration;
import uk.gov.ixsavex.portal.ccewservice.exception.UcdApiException;
import uk.gov.ixsavex.portal.ccewservice.model.CharityCategory;
import uk.gov.ixsavex.portal.ccewservice.model.ucd.FinancialPeriodAction;
import uk.gov.ixsavex.portal.ccewservice.model.ucd.GeographicalDataModel;
import uk.gov.ixsavex.portal.ccewservice.model.ucd.UserModel;
import uk.gov.ixsavex.portal.ccewservice.services.models.utils.ServiceUtils;
import uk.gov.ixsavex.portal.common.configuration.IAnnualReturnConfiguration;
import uk.gov.ixsavex.portal.common.portlet.PortletUtil;
import uk.gov.ixsavex.portal.common.util.StringUtils;
import uk.gov.ixsavex.portal.liferaystore.model.Charity;
import uk.gov.ixsavex.util.FlowNavigationUtil;
import uk.gov.ixsavex.util.FlowUtilAnnualReturn;
import uk.gov.common.handlers.PortletBase;
import uk.gov.common.handlers.QuestionsAnswersFacade;
import uk.gov.common.handlers.QuestionsAnswersHandler;
import uk.gov.common.models.AnnualReturnNotFoundException;

/**
 * AR25 First Page Portlet Handler
 * <p>
 * This handler manages the entry page of the AR25 flow: it populates the session
 * and redirects the user to the next page of the flow, depending on the chosen
 * financial period action.
 * <p>
 * When accounts are submitted, the route (with or without scrutiny) is decided
 * from the income and the charity category.
 */
public class FirstPagePortletHandlerAR25 extends PortletBase {

    private static final Log LOGGER = LogFactoryUtil.getLog(FirstPagePortletHandlerAR25.class);
    private static final Long ADMIN_USER_ID = 31308L;

    public static final String INCOME = "income";

    private IAnnualReturnConfiguration annualReturnConfiguration;

    @Reference
    private Portal portal;

    /**
     * Constructor initializes the portlet with the AR25 identifier.
     */
    public FirstPagePortletHandlerAR25() {
        super("uk_gov_ixsavex_portlet_firstPagePortlet_FirstPageArPortlet", AR25Constants.AR25_IDENTIFIER);
    }

    /**
     * Handles the view flow for the first page.
     * <p>
     * Validates the question set configuration, populates session data
     * including geographical data and user financial information, then redirects
     * to the appropriate next page in the flow.
     *
     * @param arCycle       The annual return cycle identifier
     * @param renderRequest The portlet render request
     * @param renderResponse The portlet render response
     * @param questionSet   Question set for this page
     * @param portletPreferences The portlet preferences containing configuration
     */
    @Override
    public void viewFlow(String arCycle, RenderRequest renderRequest, RenderResponse renderResponse, QuestionSet questionSet, PortletPreferences portletPreferences) {
        try {
            String questionSetName = portletPreferences.getValue("questionSet", "");
            // Both a non-blank questionSet preference and a known question set are required.
            // Otherwise nothing is populated or redirected, and the page shows the not-configured
            // state.
            if (!Validator.isBlank(questionSetName) && questionSet != QuestionSet.UNKNOWN) {
                hideDefaultErrorMessage(renderRequest);
                // The session must be filled before the redirect, because the redirect reads the
                // financial period, action and income from it.
                populateSession(renderRequest, renderResponse);
                redirectToNextInFlow(renderRequest, renderResponse);
            } else {
                renderRequest.setAttribute("isNotConfigured", Boolean.TRUE);
            }
        } catch (AnnualReturnNotFoundException | UcdApiException ex) {
            // Only the message is logged. The page renders with isBackendError set instead of
            // redirecting.
            LOGGER.error(ex.getMessage());
            renderRequest.setAttribute("isBackendError", true);
        }
    }

    /**
     * Handles continuation of the flow when the first page form is submitted.
     * <p>
     * Performs no action.
     *
     * @param arCycle        The annual return cycle identifier
     * @param actionRequest  The portlet action request
     * @param actionResponse The portlet action response
     * @param questionSet    Question set for this page
     * @param portletPreferences The portlet preferences containing configuration
     */
    @Override
    public void continueFlow(String arCycle, ActionRequest actionRequest, ActionResponse actionResponse, QuestionSet questionSet, PortletPreferences portletPreferences) {
    }

    /**
     * Redirects to the next page in the flow based on the action from session.
     *
     * @param request  Render request
     * @param response Render response
     */
    protected void redirectToNextInFlow(RenderRequest request, RenderResponse response) {
        try {
            String action = ServiceUtils.getActionFromSession(request);

            // A non-admin user with no action in the session is sent to the UCD check page, and
            // nothing else is resolved.
            if (action == null && !PortletUtil.isAdmin(request)) {
                FlowUtilAnnualReturn.sendRedirectToUrl(request, response, getAnnualReturnConfiguration().getUCDCheck());
                return;
            }

            // An admin with no action in the session goes through the annual return route. An
            // action string that is not a FinancialPeriodAction constant name throws
            // IllegalArgumentException, which is not caught in this class.
            FinancialPeriodAction financialPeriodAction = action == null ? FinancialPeriodAction.SUBMIT_ANNUAL_RETURN : FinancialPeriodAction.valueOf(action);

            // Unlike populateSession, which reads the period through GetterUtil and gets 0 for a
            // missing or unparsable value, this parse throws NumberFormatException on non-numeric
            // text.
            Long financialPeriod = Long.valueOf(ServiceUtils.getFinancialPeriodFromSession(request));

            String arCycle = FlowUtilAnnualReturn.getARCycle(PortletUtil.getThemeDisplay(request));
            long organization = FlowUtilAnnualReturn.getOrganization(request, getCharityLocalService());
            AnnualReturn annualReturn = getAnnualReturnLocalService().getByAnnualReturnCycleOrgIdAndFinancialPeriodId(arCycle, organization, financialPeriod);

            AnnualReturnDbConfiguration annualReturnDbConfiguration = getAnnualReturnDbConfigurationService().findByAnnualReturnCycle(arCycle);

            HttpSession session = PortalUtil.getHttpServletRequest(request).getSession();

            if (FinancialPeriodAction.SUBMIT_ANNUAL_RETURN.equals(financialPeriodAction)) {
                // completeAr is false only for SUBMIT_ANNUAL_RETURN. Every other action sets it to
                // true and takes the submit-accounts route.
                session.setAttribute("completeAr", false);

                // A null annual return, or one with no saved last page, starts at the configured
                // first page. Otherwise the user resumes where they left off.
                String lastPageUrl = (annualReturn != null) ? annualReturn.getLastPageUrl() : null;

                if (lastPageUrl != null) {
                    FlowUtilAnnualReturn.sendRedirectToUrl(request, response, lastPageUrl);
                } else {
                    FlowUtilAnnualReturn.sendRedirectToUrl(request, response, annualReturnDbConfiguration.getFirstPageForFlow());
                }
            } else {
                session.setAttribute("completeAr", true);
                String income = ServiceUtils.getIncomeFromSession(request);
                CharityCategory charityCategory = (CharityCategory) session.getAttribute("CHARITY_CATEGORY");
                // The route is decided from the raw income string in the session and the
                // CHARITY_CATEGORY attribute, not from the value stored by setIncome.
                if (FlowNavigationUtil.redirectWithoutScrutinyNeeded(income, charityCategory)) {
                    FlowUtilAnnualReturn.sendRedirectToUrl(request, response, annualReturnDbConfiguration.getSubmitAccountsNoScrutinityPage());
                } else {
                    FlowUtilAnnualReturn.sendRedirectToUrl(request, response, annualReturnDbConfiguration.getSubmitAccountsPage());
                }
            }
        } catch (NoSuchAnnualReturnDbConfigurationException e) {
            // The missing-configuration case ends the render with no redirect, with the
            // isBackendError flag that viewFlow sets for UCD and annual return lookup failures.
            LOGGER.error("NO Configuration found for AR Cycle");
            request.setAttribute("isBackendError", true);
        }
    }

    /**
     * Populates the session with geographical data, user details, and annual return answers.
     * <p>
     * This includes:
     * - Financial period ID
     * - Organization ID
     * - Geographical data from UCD API
     * - User's income data
     * - Annual return answers from the database
     * - Income, spending and spending overseas answers
     * - TAR submission decision
     *
     * @param request  Portlet request
     * @param response Portlet response
     * @throws UcdApiException if UCD API call fails
     * @throws AnnualReturnNotFoundException if annual return is not found
     */
    protected void populateSession(PortletRequest request, PortletResponse response) throws UcdApiException, AnnualReturnNotFoundException {
        String annualReturnCycle = FlowUtilAnnualReturn.getARCycle(PortletUtil.getThemeDisplay(request));
        HttpSession session = PortalUtil.getHttpServletRequest(request).getSession();
        long charityId = ServiceUtils.getCurrentCharityIdFromSession(request);
        Charity charity = getCharityLocalService().findById(charityId);
        long financialPeriod = GetterUtil.getLong(ServiceUtils.getFinancialPeriodFromSession(request));
        session.setAttribute("FINANCIAL_PERIOD", financialPeriod);
        long organizationId;
        if (charity != null) {
            // When the session charity id matches no charity, ADMIN_USER_ID is used as the
            // organization id. This id is used for the session value and for the annual return
            // lookup below.
            organizationId = charity.getOrganizationId();
        } else {
            organizationId = ADMIN_USER_ID;
        }
        session.setAttribute("ORGANIZATION_ID", organizationId);

        // Geographical answers for both locales are written before the annual return answers are
        // loaded and stored in the session.
        retrieveGeographicalData(request, financialPeriod);

        String income = ServiceUtils.getIncomeFromSession(request);
        if (!StringUtils.isBlankString(income) && NumberUtils.isNumber(income)) {
            // The parsed income drops any fraction, so "1234.99" is stored as 1234. A stored
            // income answer read further down replaces this value, because it is set later.
            FlowUtilAnnualReturn.setIncome(request, Double.valueOf(income).longValue());
        }
        session.setAttribute("ORGANIZATION_ID", organizationId);
        AnnualReturn annualReturnAnswers = getAnnualReturnLocalService().getByAnnualReturnCycleOrgIdAndFinancialPeriodId(annualReturnCycle, organizationId, financialPeriod);
        session.setAttribute("ANNUAL_RETURN_ANSWERS", annualReturnAnswers);
        Map<String, String> incomeSpendingAnswers = getAnswersHandler().getAnnualReturnAnswers(request, QuestionSet.INCOME_SPENDING.getQsetName());
        String incomeAnswer;
        // This runs after the session income is set, so a non-blank stored income answer takes
        // precedence. The answer must be a plain whole number string, because it is parsed with
        // new Long.
        if (incomeSpendingAnswers.containsKey(INCOME)) {
            incomeAnswer = incomeSpendingAnswers.get(INCOME);
            if (!StringUtils.isBlankString(incomeAnswer)) {
                FlowUtilAnnualReturn.setIncome(request, new Long(incomeAnswer.trim()));
            }
        }

        String spendingAnswer;
        if (incomeSpendingAnswers.containsKey("spending")) {
            spendingAnswer = incomeSpendingAnswers.get("spending");
            if (!StringUtils.isBlankString(spendingAnswer)) {
                FlowUtilAnnualReturn.setSpending(request, new Long(spendingAnswer.trim()));
            }
        }

        Map<String, String> spendingOverseas = getAnswersHandler().getAnnualReturnAnswers(request, QuestionSet.SPENDINGS_OVERSEAS_1.getQsetName());
        String spending_overseas_confirmation = spendingOverseas.get("spending_overseas_confirmation");
        // Boolean.valueOf is true only for "true" in any letter case. Any other non-blank answer,
        // such as "yes", is stored as false. A missing key gives null from get and is skipped.
        if (spendingOverseas.containsKey("spending_overseas_confirmation") && !StringUtils.isBlankString(spending_overseas_confirmation)) {
            FlowUtilAnnualReturn.setSessionBoolean(session, Boolean.valueOf(spending_overseas_confirmation),
                    "SPENDING_OVERSEAS");
        }
        Map<String, String> sendTar = getAnswersHandler().getAnnualReturnAnswers(request, QuestionSet.SEND_TAR_ACCTS.getQsetName());
        String sendTarAcctsAnswer = sendTar.get("sendTarAccts");
        // The same rule applies here: only "true", in any case, sets SEND_TAR to true. Missing or
        // blank answers leave the session value untouched.
        if (sendTar.containsKey("sendTarAccts") && !StringUtils.isBlankString(sendTarAcctsAnswer)) {
            FlowUtilAnnualReturn.setSessionBoolean(session, Boolean.valueOf(sendTarAcctsAnswer), "SEND_TAR");
        }
    }

    /**
     * Retrieves geographical data from UCD API and stores it in annual return answers.
     * <p>
     * Fetches geographical data for both English and Welsh locales using the user's
     * organization ID.
     *
     * @param request          Portlet request
     * @param financialPeriodId Financial period identifier
     * @throws UcdApiException if UCD API call fails
     * @throws AnnualReturnNotFoundException if annual return is not found
     */
    private void retrieveGeographicalData(PortletRequest request, long financialPeriodId) throws UcdApiException, AnnualReturnNotFoundException {
        UserModel user = ServiceUtils.getUserFromSession(request);
        String orgId = user.getOrgId();

        // Each locale is fetched and stored separately under GEOGRAPHICAL_DATA, Welsh first and
        // then English.
        GeographicalDataModel geographicalAreasCy = getUcdServicesFacade().getGeographicalData(orgId, false, "cy_GB");
        GeographicalDataModel geographicalAreasEn = getUcdServicesFacade().getGeographicalData(orgId, false, "en_GB");

        QuestionsAnswersHandler questionsAnswersHandler = QuestionsAnswersFacade.getQuestionAnswerHandler(AR25Constants.AR25_IDENTIFIER);
        questionsAnswersHandler.createAnnualReturnCall(geographicalAreasCy, financialPeriodId, orgId, "cy_GB",
                "GEOGRAPHICAL_DATA", AR25Constants.AR25_IDENTIFIER);
        questionsAnswersHandler.createAnnualReturnCall(geographicalAreasEn, financialPeriodId, orgId, "en_GB",
                "GEOGRAPHICAL_DATA", AR25Constants.AR25_IDENTIFIER);
    }
}
