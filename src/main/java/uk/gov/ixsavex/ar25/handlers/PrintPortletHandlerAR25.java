/*
 * Builds the printable view of a charity's annual return on a render request. viewFlow first
 * checks that four portlet preferences are filled in. If any is blank, it only flags the page as
 * not configured. Otherwise it puts the charity details, the CIO flag, the geographical data and
 * the financial period dates on the request, then parses the stored income answer. With an income,
 * populatePrintData picks the question sets that apply to that income. prepareAllQuestions merges
 * them with the saved answers and prunes empty or inapplicable sections. The result is then handed
 * to the answers handler for display. The handler reads the CHARITY_CATEGORY, FINANCIAL_PERIOD and
 * financialPeriods attributes from the HTTP session, and action requests do nothing.
 */
package uk.gov.ixsavex.ar25.handlers;

import com.google.gson.Gson;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.Validator;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletRequest;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.servlet.http.HttpSession;

import uk.gov.ixsavex.annualreturn.fundingoverseas.model.FundingIncome;
import uk.gov.ixsavex.ar25.AR25Constants;
import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;
import uk.gov.ixsavex.portal.annualreturn.exception.NoSuchAnnualReturnCallException;
import uk.gov.ixsavex.portal.ccewservice.exception.CcewServiceException;
import uk.gov.ixsavex.portal.ccewservice.exception.UcdApiException;
import uk.gov.ixsavex.portal.ccewservice.model.CharityCategory;
import uk.gov.ixsavex.portal.ccewservice.model.CharityDetail;
import uk.gov.ixsavex.portal.ccewservice.model.ucd.FinancialPeriodModel;
import uk.gov.ixsavex.portal.ccewservice.model.ucd.UserModel;
import uk.gov.ixsavex.portal.ccewservice.services.models.utils.ServiceUtils;
import uk.gov.ixsavex.portal.common.portlet.PortletUtil;
import uk.gov.ixsavex.portal.common.util.CollectionUtils;
import uk.gov.ixsavex.portal.financialperiod.portlet.FinancialPeriodEditAction;
import uk.gov.ixsavex.util.FlowUtilAnnualReturn;
import uk.gov.ixsavex.util.GeographicalDataUtil;
import uk.gov.common.handlers.AnswersHandler;
import uk.gov.common.handlers.PortletBase;

public class PrintPortletHandlerAR25 extends PortletBase {

    private static final Log LOGGER = LogFactoryUtil.getLog(PrintPortletHandlerAR25.class);

    /**
     * One instance per handler; viewFlow uses it to put the geographical data for the current
     * cycle on the request, using the annual return call service from the base class.
     */
    private GeographicalDataUtil geographicalDataUtil = new GeographicalDataUtil();

    public PrintPortletHandlerAR25(){
        // Hands the portlet id and the AR25 identifier to PortletBase, which supplies the services
        // and answers handler used below.
        super("uk_gov_ixsavex_portlet_annualreturn_print_PrintPortlet", AR25Constants.AR25_IDENTIFIER);
    }

    @Override
    public void viewFlow(String arCycle, RenderRequest request, RenderResponse response, QuestionSet questionSet, PortletPreferences prefs) {
        // Read before the configuration check but used only when the session has no
        // financialPeriods list, to fetch the periods by the user's organisation id.
        final UserModel user = ServiceUtils.getUserFromSession(request);
        Long income = null;
        // When any required preference is blank, only isNotConfigured is set and no charity,
        // period or answer data is loaded.
        if (isNotConfigured(prefs)) {
            request.setAttribute("isNotConfigured", Boolean.TRUE);
        } else {
            try {
                final Long charityId = ServiceUtils.getCurrentCharityIdFromSession(request);
                prepareDisplayCharityDetails(request, charityId);
                HttpSession session = PortalUtil.getHttpServletRequest(request).getSession();
                // The session is expected to already hold CHARITY_CATEGORY and FINANCIAL_PERIOD;
                // both are dereferenced directly.
                CharityCategory charityCategory = (CharityCategory) session.getAttribute("CHARITY_CATEGORY");
                boolean isCharityCio = charityCategory.isCio();
                request.setAttribute("isCharityCio", isCharityCio);
                this.geographicalDataUtil.getGeographicalData(arCycle, request, getAnnualReturnCallLocalService());
                Map<String, String> incomeQuestion = getAnswersHandler().getAnnualReturnAnswers(request, QuestionSet.INCOME_SPENDING.getQsetName());
                String financialPeriodId = session.getAttribute("FINANCIAL_PERIOD").toString();
                // May be null when the periods were never cached in the session;
                // prepareFinancialPeriod then fetches them.
                List<FinancialPeriodModel> financialPeriods = (List<FinancialPeriodModel>) session.getAttribute("financialPeriods");

                // Runs before the income is parsed, so the period dates are still on the request
                // when the income value is not numeric.
                prepareFinancialPeriod(request, user, financialPeriodId, financialPeriods);
                if (incomeQuestion != null && incomeQuestion.containsKey("income")) {
                    // "12500" becomes 12500. A non-numeric value throws NumberFormatException,
                    // which skips populatePrintData, so none of the print attributes are set. When
                    // the income answer is absent, income stays null and an empty print list is
                    // shown.
                    income = Long.valueOf(incomeQuestion.get("income"));
                }
                populatePrintData(request, income);
            } catch (NoSuchAnnualReturnCallException e) {
                LOGGER.error("Could not initialize geographical data" , e);
                // Attributes already set on the request, such as the charity details, stay in
                // place when this error is handed to the base class handler.
                handleError(e, request);
            } catch (NumberFormatException e) {
                // Only the message is logged, and handleError is not called for this case.
                LOGGER.error("Cannot convert income value. " + e.getMessage());
            }
        }
    }

    /**
     * The income decides which question sets belong on the printout. If listing or preparing them
     * throws anything, handleError receives it and printableQuestions stays null. noDeclaration
     * then becomes TRUE and loadAllQuestions receives null.
     */
    private void populatePrintData(final RenderRequest request, final Long income) throws NoSuchAnnualReturnCallException {
        if (income != null) {
            Map<QuestionSet, Map<String, String>> printableQuestions = null;

            try {
                List<QuestionSet> listOfQuestions = getAnswersHandler().getListOfQuestions(income);

                printableQuestions =
                        prepareAllQuestions(
                                getAnswersHandler().getAnnualReturnAnswersForPrint(request),
                                listOfQuestions, request);
            } catch (Exception e) {
                handleError(e, request);
            }

            // CHECK_AND_SUBMIT survives prepareAllQuestions only when its answers are not empty,
            // so noDeclaration is TRUE whenever the declaration was never answered or preparation
            // failed.
            Boolean hasCheckSubmit = (printableQuestions != null && printableQuestions.containsKey(QuestionSet.CHECK_AND_SUBMIT));
            if (hasCheckSubmit) {
                request.setAttribute("noDeclaration", Boolean.FALSE);
            } else {
                request.setAttribute("noDeclaration", Boolean.TRUE);
            }
            getAnswersHandler().loadAllQuestions(request, printableQuestions);

        } else {
            // Without an income no question sets are chosen, so an empty list is exposed under
            // printData.
            request.setAttribute("printData", new LinkedList<>());
        }
    }

    /**
     * A list fetched here lives only in the local parameter and is not written back to the
     * session. On UcdApiException the list stays null and isBackendError is set.
     */
    private void prepareFinancialPeriod(final RenderRequest request, final UserModel user, final String financialPeriodId, List<FinancialPeriodModel> financialPeriods) {
        if (null == financialPeriods) {
            try {
                financialPeriods = getUcdServicesFacade().getFinancialPeriods(user.getOrgId(), false);
            } catch (UcdApiException e) {
                request.setAttribute("isBackendError", true);
                LOGGER.error("Could not retrieve financial periods for charity " + user.getOrgId(), e);
            }
        }
        // Takes the first period that the filter built from the session's period id accepts. When
        // none matches, no start or end date attribute is set.
        FinancialPeriodModel financialPeriod = CollectionUtils.findFirst(
                FinancialPeriodEditAction.getFinancialPeriodById(financialPeriodId),
                financialPeriods);
        if (financialPeriod !=null) {
            request.setAttribute("financialPeriodStart", financialPeriod.getStartDateAsString());
            request.setAttribute("financialPeriodEnd", financialPeriod.getEndDateAsString());
        }
    }

    /**
     * Sets the logged-in charity's id, registration number and name on the request, or admin placeholders when no
     * charity is selected.
     *
     * @param request
     * @param charityId
     */
    private void prepareDisplayCharityDetails(final RenderRequest request, Long charityId) {

        // A zero id is treated the same as no id and gets the admin placeholders.
        if (charityId != null && charityId != 0) {
            try {
                CharityDetail charityDetails = getCharityService().getCharityDetails(charityId);
                // Set only after the lookup succeeds; on CcewServiceException none of the three
                // logged-in attributes is set, only isBackendError.
                request.setAttribute("loggedInCharityId", charityId);
                request.setAttribute("loggedInRegistrationNumber", charityDetails.getRegistrationNumber());
                request.setAttribute("loggedInCharityName", charityDetails.getCharityMainName());
            } catch (CcewServiceException e) {
                request.setAttribute("isBackendError", true);
                LOGGER.error("Could not retrieve charity " + charityId, e);

            }
        } else {
            request.setAttribute("loggedInCharityId", "N/A");
            request.setAttribute("loggedInRegistrationNumber", "N/A");
            request.setAttribute("loggedInCharityName", "Admin");
        }
    }

    private boolean isNotConfigured(final PortletPreferences portletPreferences) {
        // A missing preference defaults to null, and Validator.isBlank treats null and
        // whitespace-only text alike. For example, a title of "  " makes the portlet count as not
        // configured.
        return Validator.isBlank(portletPreferences.getValue("title", null)) ||
                Validator.isBlank(portletPreferences.getValue("pageContent", null)) ||
                Validator.isBlank(portletPreferences.getValue("privacyStatement", null)) ||
                Validator.isBlank(portletPreferences.getValue("declaration", null));
    }


    /**
     * This takes all the AR form answers and prepares them for printing.
     * <p>
     * It iterates through the answers and checks which of the question sets needed for this form have been answered.
     * <p>
     * Question sets that have no answers are filled up with an empty map; empty or not applicable question sets are
     * then removed.
     *
     * @param answers all answers of an AR form
     * @param questionSetList list of question sets needed for this ar cycle form
     * @param request
     * @return the answers of an AR form to be printed
     * @throws Exception
     */
    @SuppressWarnings({"squid:S2583", "squid:S3776"})
    private Map<QuestionSet, Map<String, String>> prepareAllQuestions(
            Map<QuestionSet, Map<String, String>> answers, List<QuestionSet> questionSetList, PortletRequest request)
            throws Exception {
        // Works on a copy so removing found sets never changes the caller's questionSetList.
        List<QuestionSet> unansweredQuestions = questionSetList.stream().collect(Collectors.toList());

        // Answers for sets outside questionSetList are neither counted nor removed here; they stay
        // in the map unless a rule below drops them.
        for (Map.Entry<QuestionSet, Map<String, String>> entry : answers.entrySet()) {
            if (questionSetList.contains(entry.getKey())) {
                if (LOGGER.isDebugEnabled())
                    LOGGER.debug("prepareAllQuestions = Found answer for " + entry.getKey());
                // The key is a QuestionSet, so this calls List.remove(Object) and drops the first
                // matching element rather than an index.
                unansweredQuestions.remove(entry.getKey());
            }
        }

        // The answers map is changed in place and returned, so it must accept put and remove. The
        // placeholders are immutable empty maps. Any later step that writes into a section only
        // does so once that section has proved non-empty or already been removed.
        unansweredQuestions.forEach(qs -> answers.put(qs, Collections.emptyMap()));
        // From here on, each section still holding no answers, whether a placeholder or saved
        // empty, is removed so the printout omits it.
        if(answers.containsKey(QuestionSet.INCOME_FROM_GOVERNMENT_CONTRACTS_TOTAL) &&  answers.get(QuestionSet.INCOME_FROM_GOVERNMENT_CONTRACTS_TOTAL).isEmpty()){
            answers.remove(QuestionSet.INCOME_FROM_GOVERNMENT_CONTRACTS_TOTAL);
        }
        if(answers.containsKey(QuestionSet.INCOME_FROM_GOVERNMENT_CONTRACTS_VALUE) &&  answers.get(QuestionSet.INCOME_FROM_GOVERNMENT_CONTRACTS_VALUE).isEmpty()){
            answers.remove(QuestionSet.INCOME_FROM_GOVERNMENT_CONTRACTS_VALUE);
        }
        if(answers.containsKey(QuestionSet.INCOME_FROM_GOVERNMENT_GRANTS_TOTAL) &&  answers.get(QuestionSet.INCOME_FROM_GOVERNMENT_GRANTS_TOTAL).isEmpty()){
            answers.remove(QuestionSet.INCOME_FROM_GOVERNMENT_GRANTS_TOTAL);
        }
        if(answers.containsKey(QuestionSet.INCOME_FROM_GOVERNMENT_GRANTS_VALUE) &&  answers.get(QuestionSet.INCOME_FROM_GOVERNMENT_GRANTS_VALUE).isEmpty()){
            answers.remove(QuestionSet.INCOME_FROM_GOVERNMENT_GRANTS_VALUE);
        }
        if(answers.containsKey(QuestionSet.INCOME_BREAKDOWN) &&  answers.get(QuestionSet.INCOME_BREAKDOWN).isEmpty()){
            answers.remove(QuestionSet.INCOME_BREAKDOWN);
        }
        if(answers.containsKey(QuestionSet.DONATIONS_CORPORATE) &&  answers.get(QuestionSet.DONATIONS_CORPORATE).isEmpty()){
            answers.remove(QuestionSet.DONATIONS_CORPORATE);
        }
        if(answers.containsKey(QuestionSet.DONATIONS_INDIVIDUAL) &&  answers.get(QuestionSet.DONATIONS_INDIVIDUAL).isEmpty()){
            answers.remove(QuestionSet.DONATIONS_INDIVIDUAL);
        }
        if(answers.containsKey(QuestionSet.DONATIONS_RELATED_PARTY) &&  answers.get(QuestionSet.DONATIONS_RELATED_PARTY).isEmpty()){
            answers.remove(QuestionSet.DONATIONS_RELATED_PARTY);
        }
        if(answers.containsKey(QuestionSet.GRANT_MAKING) &&  answers.get(QuestionSet.GRANT_MAKING).isEmpty()){
            answers.remove(QuestionSet.GRANT_MAKING);
        }
        if(answers.containsKey(QuestionSet.GRANT_MAKING_RECIPIENTS) &&  answers.get(QuestionSet.GRANT_MAKING_RECIPIENTS).isEmpty()){
            answers.remove(QuestionSet.GRANT_MAKING_RECIPIENTS);
        }
        if(answers.containsKey(QuestionSet.GRANT_MAKING_RELATED_PARTIES) &&  answers.get(QuestionSet.GRANT_MAKING_RELATED_PARTIES).isEmpty()){
            answers.remove(QuestionSet.GRANT_MAKING_RELATED_PARTIES);
        }

        if(answers.containsKey(QuestionSet.TRUSTEE_PAYMENTS_QUESTIONS_AR23_ONWARDS) && answers.get(QuestionSet.TRUSTEE_PAYMENTS_QUESTIONS_AR23_ONWARDS).isEmpty()){
            answers.remove(QuestionSet.TRUSTEE_PAYMENTS_QUESTIONS_AR23_ONWARDS);
        }

        // Boolean.valueOf is true only for "true" in any case, so a missing flag or "yes" counts
        // as false. An empty placeholder therefore never reaches the put below.
        if(answers.containsKey(QuestionSet.FUNDING_OVERSEAS_1) && Boolean.valueOf(answers.get(QuestionSet.FUNDING_OVERSEAS_1).get("asIncomeFromOverseas"))
                && answers.containsKey(QuestionSet.FUNDING_OVERSEAS_2) && answers.get(QuestionSet.FUNDING_OVERSEAS_2).containsKey("countries")){
            // Once the income per country is answered, its countries replace those of the first
            // step. This step has to run before FUNDING_OVERSEAS_2 is dropped further down. The
            // value is the JSON of the income rows per country, so
            // [{"country":"France",...},{"country":"Spain",...}] prints as France,Spain.
            answers.get(QuestionSet.FUNDING_OVERSEAS_1).put("countries", Arrays.stream(new Gson().fromJson(answers.get(QuestionSet.FUNDING_OVERSEAS_2).get("countries"), FundingIncome[].class)).map(FundingIncome::getCountry).collect(Collectors.joining(",")));
        }
        // When the overseas income flag is not "true", the received-method section is dropped even
        // if it has answers. For example, "false" removes INCOME_OVERSEAS_RECEIVED_METHOD.
        if(answers.containsKey(QuestionSet.FUNDING_OVERSEAS_1) && !Boolean.valueOf(answers.get(QuestionSet.FUNDING_OVERSEAS_1).get("asIncomeFromOverseas"))){
            answers.remove(QuestionSet.INCOME_OVERSEAS_RECEIVED_METHOD);
        }

        // An empty first step also removes its dependent received-method section.
        if(answers.containsKey(QuestionSet.FUNDING_OVERSEAS_1) && answers.get(QuestionSet.FUNDING_OVERSEAS_1).isEmpty()){
            answers.remove(QuestionSet.FUNDING_OVERSEAS_1);
            answers.remove(QuestionSet.INCOME_OVERSEAS_RECEIVED_METHOD);
        }


        // Dropped unconditionally; its countries have already been copied into the first step when
        // they applied.
        answers.remove(QuestionSet.FUNDING_OVERSEAS_2);

        if(answers.containsKey(QuestionSet.DELIVERY_FROM_OUTSIDE_UK_1) && answers.get(QuestionSet.DELIVERY_FROM_OUTSIDE_UK_1).isEmpty()){
            answers.remove(QuestionSet.DELIVERY_FROM_OUTSIDE_UK_1);
        }

        if(answers.containsKey(QuestionSet.DELIVERY_FROM_OUTSIDE_UK_2) && answers.get(QuestionSet.DELIVERY_FROM_OUTSIDE_UK_2).isEmpty()){
            answers.remove(QuestionSet.DELIVERY_FROM_OUTSIDE_UK_2);
        }

        // Runs before the confirmation check below, so that check never calls remove on an
        // immutable placeholder map.
        if(answers.containsKey(QuestionSet.SPENDINGS_OVERSEAS_1) && answers.get(QuestionSet.SPENDINGS_OVERSEAS_1).isEmpty()){
            answers.remove(QuestionSet.SPENDINGS_OVERSEAS_1);
            answers.remove(QuestionSet.AR23_SPENDING_OVERSEAS_2);
            answers.remove(QuestionSet.AR23_SPENDING_OVERSEAS_3);
        }

        if(answers.containsKey(QuestionSet.AR23_SPENDING_OVERSEAS_2) && answers.get(QuestionSet.AR23_SPENDING_OVERSEAS_2).isEmpty()){
            answers.remove(QuestionSet.AR23_SPENDING_OVERSEAS_2);
        }

        // A confirmation other than "true" clears the spending-total answer from the saved map and
        // drops both follow-on spending sections. For example, "false" keeps only the confirmation
        // itself.
        if(answers.containsKey(QuestionSet.SPENDINGS_OVERSEAS_1) && !Boolean.valueOf(answers.get(QuestionSet.SPENDINGS_OVERSEAS_1).get("spending_overseas_confirmation"))){
            answers.get(QuestionSet.SPENDINGS_OVERSEAS_1).remove("spending-total");
            answers.remove(QuestionSet.AR23_SPENDING_OVERSEAS_2);
            answers.remove(QuestionSet.AR23_SPENDING_OVERSEAS_3);
        }

        if(answers.containsKey(QuestionSet.SUBSIDIARIES) && answers.get(QuestionSet.SUBSIDIARIES).isEmpty()){
            answers.remove(QuestionSet.SUBSIDIARIES);
        }

        // The public address sections depend on the contact details, so they go with it.
        if(answers.containsKey(QuestionSet.CHARITY_CONTACT_DETAILS) && answers.get(QuestionSet.CHARITY_CONTACT_DETAILS).isEmpty()){
            answers.remove(QuestionSet.CHARITY_CONTACT_DETAILS);
            answers.remove(QuestionSet.CHARITY_PUBLIC_ADDRESS);
            answers.remove(QuestionSet.CHARITY_PUBLIC_ADDRESS_CSV);
        }

        // The HQ address sections depend on the HQ details and are dropped together with them.
        if(answers.containsKey(QuestionSet.CHARITY_HQ_DETAILS) && answers.get(QuestionSet.CHARITY_HQ_DETAILS).isEmpty()){
            answers.remove(QuestionSet.CHARITY_HQ_DETAILS);
            answers.remove(QuestionSet.CHARITY_HQ_ADDRESS);
            answers.remove(QuestionSet.CHARITY_HQ_ADDRESS_CSV);
        }

        if(answers.containsKey(QuestionSet.PROPERTY) && answers.get(QuestionSet.PROPERTY).isEmpty()){
            answers.remove(QuestionSet.PROPERTY);
        }

        if(answers.containsKey(QuestionSet.STRUCTURE_WIDER_GROUP) && answers.get(QuestionSet.STRUCTURE_WIDER_GROUP).isEmpty()){
            answers.remove(QuestionSet.STRUCTURE_WIDER_GROUP);
        }

        if(answers.containsKey(QuestionSet.STRUCTURE_MEMBERS_ENTITLED_TO_VOTE) && answers.get(QuestionSet.STRUCTURE_MEMBERS_ENTITLED_TO_VOTE).isEmpty()){
            answers.remove(QuestionSet.STRUCTURE_MEMBERS_ENTITLED_TO_VOTE);
        }

        if(answers.containsKey(QuestionSet.EMPLOYMENT_TYPE) && answers.get(QuestionSet.EMPLOYMENT_TYPE).isEmpty()){
            answers.remove(QuestionSet.EMPLOYMENT_TYPE);
        }

        if(answers.containsKey(QuestionSet.EMPLOYEES_TOTAL) && answers.get(QuestionSet.EMPLOYEES_TOTAL).isEmpty()){
            answers.remove(QuestionSet.EMPLOYEES_TOTAL);
        }

        if(answers.containsKey(QuestionSet.EMPLOYEES_PAYROLL) && answers.get(QuestionSet.EMPLOYEES_PAYROLL).isEmpty()){
            answers.remove(QuestionSet.EMPLOYEES_PAYROLL);
        }

        if(answers.containsKey(QuestionSet.STAFF_SALARIES) && answers.get(QuestionSet.STAFF_SALARIES).isEmpty()){
            answers.remove(QuestionSet.STAFF_SALARIES);
        }

        if(answers.containsKey(QuestionSet.VOLUNTEERS) && answers.get(QuestionSet.VOLUNTEERS).isEmpty()){
            answers.remove(QuestionSet.VOLUNTEERS);
        }

        if(answers.containsKey(QuestionSet.GOVERNANCE) && answers.get(QuestionSet.GOVERNANCE).isEmpty()){
            answers.remove(QuestionSet.GOVERNANCE);
        }

        if(answers.containsKey(QuestionSet.SERIOUS_INCIDENT) && answers.get(QuestionSet.SERIOUS_INCIDENT).isEmpty()){
            answers.remove(QuestionSet.SERIOUS_INCIDENT);
        }

        if(answers.containsKey(QuestionSet.EXTERNAL_RISK_IMPACT) && answers.get(QuestionSet.EXTERNAL_RISK_IMPACT).isEmpty()){
            answers.remove(QuestionSet.EXTERNAL_RISK_IMPACT);
        }

        if(answers.containsKey(QuestionSet.SAFEGUARDING) && answers.get(QuestionSet.SAFEGUARDING).isEmpty()){
            answers.remove(QuestionSet.SAFEGUARDING);
        }

        if(answers.containsKey(QuestionSet.INCOMEFROMGOV) && answers.get(QuestionSet.INCOMEFROMGOV).isEmpty()){
            answers.remove(QuestionSet.INCOMEFROMGOV);
        }

        if(answers.containsKey(QuestionSet.INCOMEFROMGOVGRANTS) && answers.get(QuestionSet.INCOMEFROMGOVGRANTS).isEmpty()){
            answers.remove(QuestionSet.INCOMEFROMGOVGRANTS);
        }

        // Both document sections are dropped when the send answer is empty or not "true". For
        // example, sendTarAccts "false" removes UPLOAD_TAR_ACCTS as well.
        if(answers.containsKey(QuestionSet.SEND_TAR_ACCTS) && ( answers.get(QuestionSet.SEND_TAR_ACCTS).isEmpty() || ! Boolean.valueOf(answers.get(QuestionSet.SEND_TAR_ACCTS).get("sendTarAccts")))){
            answers.remove(QuestionSet.UPLOAD_TAR_ACCTS);
            answers.remove(QuestionSet.SEND_TAR_ACCTS);
        }

        // Whether this key survives decides the noDeclaration flag in populatePrintData.
        if(answers.containsKey(QuestionSet.CHECK_AND_SUBMIT) && answers.get(QuestionSet.CHECK_AND_SUBMIT).isEmpty()){
            answers.remove(QuestionSet.CHECK_AND_SUBMIT);
        }

        // Runs after all pruning and only on a non-empty section. It passes the liabilities
        // answers, together with the value computeCrtAssetsPlusFixedAssets derives from the
        // request, to AnswersHandler.computeTotalForLiabilities, so that call never gets an empty
        // placeholder.
        if (answers.containsKey(QuestionSet.ASSETS_LIABILITIES_LIABILITIES) && !answers.get(QuestionSet.ASSETS_LIABILITIES_LIABILITIES).isEmpty()) {
            AnswersHandler.computeTotalForLiabilities(answers.get(QuestionSet.ASSETS_LIABILITIES_LIABILITIES), this.getAnswersHandler().computeCrtAssetsPlusFixedAssets(request));
        }

        return answers;
    }



    /**
     * The print view has no action step, so action requests change nothing.
     */
    @Override
    public void continueFlow(String arCycle, ActionRequest request, ActionResponse response, QuestionSet questionSet, PortletPreferences prefs) {

    }

    public String getArCycle(final PortletRequest request) {
        // The cycle comes from the theme display of the request, via FlowUtilAnnualReturn.
        return FlowUtilAnnualReturn.getARCycle(PortletUtil.getThemeDisplay(request));
    }
}
