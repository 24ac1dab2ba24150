package uk.gov.common.handlers;

import com.liferay.portal.kernel.json.JSONException;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.kernel.servlet.SessionMessages;
import com.liferay.portal.kernel.util.GetterUtil;
import com.liferay.portal.kernel.util.PortalUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletRequest;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.servlet.http.HttpSession;

import uk.gov.ixsavex.annualreturn.ccewform.data.QuestionSetWrapper;
import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;
import uk.gov.ixsavex.portal.annualreturn.exception.NoSuchAnnualReturnCallException;
import uk.gov.ixsavex.portal.annualreturn.model.UserEnteredData;
import uk.gov.ixsavex.portal.annualreturn.service.AnnualReturnCallLocalService;
import uk.gov.ixsavex.portal.annualreturn.service.AnnualReturnLocalService;
import uk.gov.ixsavex.portal.annualreturn.strategic.ar.service.AnnualReturnDbConfigurationLocalService;
import uk.gov.ixsavex.portal.ccewservice.exception.UcdApiException;
import uk.gov.ixsavex.portal.ccewservice.model.ucd.FinancialPeriodModel;
import uk.gov.ixsavex.portal.ccewservice.service.CharityService;
import uk.gov.ixsavex.portal.ccewservice.service.UCDServicesFacade;
import uk.gov.ixsavex.portal.common.configuration.FlowWebConfiguration;
import uk.gov.ixsavex.portal.common.configuration.IAnnualReturnConfiguration;
import uk.gov.ixsavex.portal.common.model.UserAction;
import uk.gov.ixsavex.portal.common.portlet.PortletUtil;
import uk.gov.ixsavex.portal.common.util.CollectionUtils;
import uk.gov.ixsavex.portal.financialperiod.portlet.FinancialPeriodEditAction;
import uk.gov.ixsavex.portal.liferaystore.service.CharityLocalService;
import uk.gov.ixsavex.util.AnnualReturnServiceContainer;
import uk.gov.ixsavex.util.FlowUtilAnnualReturn;

/**
 * The logic of one portlet page of an annual return cycle. A handler serves the portlet named when
 * it is built; once configured, the cycle's front controller finds it by that name.
 */
public abstract class PortletBase {

    private static final Log LOGGER = LogFactoryUtil.getLog(PortletBase.class);

    private final String portletName;
    private final String arCycle;

    private AnnualReturnCallLocalService annualReturnCallLocalService;
    private CharityLocalService charityLocalService;
    private UCDServicesFacade ucdServicesFacade;
    private IAnnualReturnConfiguration annualReturnConfiguration;
    private FlowWebConfiguration flowWebConfiguration;
    private QuestionSetMapper questionSetMapper;
    private AnnualReturnLocalService annualReturnLocalService;
    private CharityService charityService;
    private AnswersHandler answersHandler;
    private FieldsValidatorsHandler fieldsValidatorsHandler;
    private BusinessValidatorsHandler businessValidatorsHandler;
    private AnnualReturnServiceContainer annualReturnServiceContainer;
    private AnnualReturnDbConfigurationLocalService annualReturnDbConfigurationService;

    protected PortletBase(String portletName, String arCycle) {
        this.portletName = portletName;
        this.arCycle = arCycle;
    }

    public abstract void viewFlow(String arCycle, RenderRequest request, RenderResponse response,
                                  QuestionSet questionSet, PortletPreferences prefs);

    public abstract void continueFlow(String arCycle, ActionRequest request, ActionResponse response,
                                      QuestionSet questionSet, PortletPreferences prefs);

    /**
     * Hands the handler its collaborators and registers it for its portlet, in place of a handler
     * configured earlier for the same portlet.
     */
    public void setConfiguration(AnnualReturnCallLocalService annualReturnCallLocalService,
                                 CharityLocalService charityLocalService, UCDServicesFacade ucdServicesFacade,
                                 IAnnualReturnConfiguration annualReturnConfiguration,
                                 FlowWebConfiguration flowWebConfiguration, DatabaseHandler databaseHandler,
                                 QuestionSetMapper questionSetMapper, AnnualReturnLocalService annualReturnLocalService,
                                 CharityService charityService, AnswersHandler answersHandler,
                                 FieldsValidatorsHandler fieldsValidatorsHandler,
                                 BusinessValidatorsHandler businessValidatorsHandler,
                                 AnnualReturnServiceContainer annualReturnServiceContainer) {
        this.annualReturnCallLocalService = annualReturnCallLocalService;
        this.charityLocalService = charityLocalService;
        this.ucdServicesFacade = ucdServicesFacade;
        this.annualReturnConfiguration = annualReturnConfiguration;
        this.flowWebConfiguration = flowWebConfiguration;
        this.questionSetMapper = questionSetMapper;
        this.annualReturnLocalService = annualReturnLocalService;
        this.charityService = charityService;
        this.answersHandler = answersHandler;
        this.fieldsValidatorsHandler = fieldsValidatorsHandler;
        this.businessValidatorsHandler = businessValidatorsHandler;
        this.annualReturnServiceContainer = annualReturnServiceContainer;
        this.annualReturnDbConfigurationService = new AnnualReturnDbConfigurationLocalService(databaseHandler);
        QuestionsAnswersFacade.registerPortletHandler(arCycle, portletName, this);
    }

    /**
     * Shows a question page: its questions with their answers as "currentQuestionSet". A page
     * without a question set is flagged as not configured; a set with no questions shows none.
     */
    protected void commonCcewFormViewFlow(String arCycle, RenderRequest request, RenderResponse response,
                                          QuestionSet questionSet, PortletPreferences prefs) {
        if (questionSet == null || questionSet == QuestionSet.UNKNOWN) {
            request.setAttribute("isNotConfigured", Boolean.TRUE);
            return;
        }
        // A page that loaded the questions of its current step itself keeps them.
        if (request.getAttribute("currentQuestionSet") == null) {
            QuestionSetWrapper questionSetWrapper = questionSetMapper.loadCurrentQuestionSet(questionSet,
                    PortletUtil.getThemeDisplay(request).getLocale());
            loadAnswers(questionSetWrapper, request);
            request.setAttribute("currentQuestionSet", questionSetWrapper);
        }
        hideDefaultErrorMessage(request);
    }

    /**
     * Handles a question page's buttons: the answers are validated (fields, the set's rules and its
     * checker, against all answers of the return). Continue then shows the page's intermediary page
     * where it has one, else saves and goes to the next page; save and exit saves and goes to the
     * dashboard. Answers that fail validation stay in the portlet session "answers" for the page.
     */
    protected void commonCcewFormSubmitFlow(String arCycle, ActionRequest request, ActionResponse response,
                                            QuestionSet questionSet, PortletPreferences prefs) {
        UserAction userAction = FlowUtilAnnualReturn.getUserAction(request);
        if (userAction == null) {
            LOGGER.warn("Unknown user action command");
            return;
        }
        boolean saveAndContinue = userAction.getAction() == UserAction.Action.CONTINUE;
        Map<String, String> answers = answersHandler.getAnswersFromRequest(request);
        try {
            UserEnteredData userEnteredData = annualReturnServiceContainer.getUserEnteredDataService().getUserEnteredData(request);
            userEnteredData.putQuestionSet(questionSet, answers);
            fieldsValidatorsHandler.validateAnswers(request, response, userEnteredData, 0, saveAndContinue);
            if (!SessionErrors.isEmpty(request)) {
                request.getPortletSession().setAttribute("answers", answers);
                return;
            }
            if (saveAndContinue) {
                setUpIntermediaryPage(request, response, answers);
                // The intermediary page saves and continues when the user confirms it.
                if (response.getRenderParameters().getValue("mvcRenderCommandName") != null) {
                    return;
                }
                answersHandler.saveAnswers(request, answers, questionSet.getQsetName());
                businessValidatorsHandler.continueTo(request, response,
                        GetterUtil.getBoolean(prefs.getValue("disableContinueToBasedOnTypeIncome", "")));
            } else {
                answersHandler.saveAnswers(request, answers, questionSet.getQsetName());
                HttpSession session = PortalUtil.getHttpServletRequest(request).getSession();
                session.removeAttribute("ANNUAL_RETURN_ANSWERS");
                session.removeAttribute("FINANCIAL_PERIOD");
                FlowUtilAnnualReturn.sendRedirect(response, annualReturnConfiguration.getAnnualReturnDashboardUrl());
            }
        } catch (IOException | JSONException | NoSuchAnnualReturnCallException e) {
            LOGGER.error("Unable to submit the answers of " + questionSet, e);
        }
    }

    /**
     * Loads the stored answers into the page's questions; pages with their own answers override it.
     */
    protected void loadAnswers(QuestionSetWrapper questionSetWrapper, RenderRequest request) {
        answersHandler.loadAnswers(questionSetWrapper, request);
    }

    /**
     * Prepares the page shown between a valid continue and the save, for pages that have one; it
     * names that page in the render parameter "mvcRenderCommandName". Most pages have none.
     */
    protected void setUpIntermediaryPage(ActionRequest request, ActionResponse response, Map<String, String> answers) {
    }

    protected void hideDefaultErrorMessage(PortletRequest request) {
        SessionMessages.add(request, PortalUtil.getPortletId(request) + SessionMessages.KEY_SUFFIX_HIDE_DEFAULT_ERROR_MESSAGE);
    }

    protected void hideDefaultSuccessMessage(PortletRequest request) {
        SessionMessages.add(request, PortalUtil.getPortletId(request) + SessionMessages.KEY_SUFFIX_HIDE_DEFAULT_SUCCESS_MESSAGE);
    }

    /**
     * Without a financial period in the session the return is not known: the user goes back to the
     * dashboard to choose one.
     */
    protected void redirectToFirstPageIfNoFinancialPeriod(RenderRequest request,
                                                          IAnnualReturnConfiguration annualReturnConfiguration) {
        if (PortalUtil.getHttpServletRequest(request).getSession().getAttribute("FINANCIAL_PERIOD") == null) {
            FlowUtilAnnualReturn.sendRedirectToUrl(request, null, annualReturnConfiguration.getAnnualReturnDashboardUrl());
        }
    }

    /**
     * The category of the page templates to show: those of the cycle.
     */
    protected String getCategory(String arCycle) {
        return arCycle.toLowerCase();
    }

    /**
     * A backend failure: logged, and the page shows its backend error.
     */
    protected void handleError(Exception exception, PortletRequest request) {
        LOGGER.error(exception.getMessage(), exception);
        request.setAttribute("isBackendError", true);
    }

    /**
     * The organisation's financial period the return is for (HTTP session FINANCIAL_PERIOD), from
     * the periods the session holds or else from the charity-details service; null when unknown.
     */
    protected FinancialPeriodModel getFinancialPeriod(PortletRequest request, String orgId) throws UcdApiException {
        HttpSession session = PortalUtil.getHttpServletRequest(request).getSession();
        @SuppressWarnings("unchecked")
        List<FinancialPeriodModel> financialPeriods = (List<FinancialPeriodModel>) session.getAttribute("financialPeriods");
        if (financialPeriods == null) {
            financialPeriods = ucdServicesFacade.getFinancialPeriods(orgId, false);
        }
        return CollectionUtils.findFirst(FinancialPeriodEditAction.getFinancialPeriodById(
                String.valueOf(session.getAttribute("FINANCIAL_PERIOD"))), financialPeriods);
    }

    public AnnualReturnCallLocalService getAnnualReturnCallLocalService() {
        return annualReturnCallLocalService;
    }

    public CharityLocalService getCharityLocalService() {
        return charityLocalService;
    }

    public UCDServicesFacade getUcdServicesFacade() {
        return ucdServicesFacade;
    }

    public IAnnualReturnConfiguration getAnnualReturnConfiguration() {
        return annualReturnConfiguration;
    }

    public FlowWebConfiguration getFlowWebConfiguration() {
        return flowWebConfiguration;
    }

    public QuestionSetMapper getQuestionSetMapper() {
        return questionSetMapper;
    }

    public AnnualReturnLocalService getAnnualReturnLocalService() {
        return annualReturnLocalService;
    }

    public CharityService getCharityService() {
        return charityService;
    }

    public AnswersHandler getAnswersHandler() {
        return answersHandler;
    }

    public FieldsValidatorsHandler getFieldsValidatorsHandler() {
        return fieldsValidatorsHandler;
    }

    public BusinessValidatorsHandler getBusinessValidatorsHandler() {
        return businessValidatorsHandler;
    }

    public AnnualReturnServiceContainer getAnnualReturnServiceContainer() {
        return annualReturnServiceContainer;
    }

    public AnnualReturnDbConfigurationLocalService getAnnualReturnDbConfigurationService() {
        return annualReturnDbConfigurationService;
    }
}
