package uk.gov.common.handlers;

import com.liferay.counter.kernel.service.CounterLocalServiceUtil;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.json.JSONException;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.kernel.util.GetterUtil;
import com.liferay.portal.kernel.util.PortalUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.portlet.ActionRequest;
import javax.portlet.PortletRequest;
import javax.portlet.RenderRequest;
import javax.servlet.http.HttpSession;

import uk.gov.ixsavex.annualreturn.ccewform.FormUtil;
import uk.gov.ixsavex.annualreturn.ccewform.data.QuestionSetWrapper;
import uk.gov.ixsavex.annualreturn.ccewform.model.Question;
import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;
import uk.gov.ixsavex.portal.annualreturn.model.AnnualReturn;
import uk.gov.ixsavex.portal.annualreturn.model.UserEnteredData;
import uk.gov.ixsavex.portal.annualreturn.service.AnnualReturnCallLocalService;
import uk.gov.ixsavex.portal.annualreturn.service.AnnualReturnLocalService;
import uk.gov.ixsavex.portal.ccewservice.model.annualreturn.QuestionResponseModel;
import uk.gov.ixsavex.portal.ccewservice.model.ucd.DeclarationModel;
import uk.gov.ixsavex.portal.ccewservice.service.ARServicesFacade;
import uk.gov.ixsavex.portal.ccewservice.service.UCDServicesFacade;
import uk.gov.ixsavex.portal.common.model.FileInfoEnvelope;
import uk.gov.ixsavex.portal.liferaystore.service.CharityLocalService;
import uk.gov.ixsavex.util.AnnualReturnServiceContainer;

/**
 * Reads, saves and loads the answers of the annual return the user works on: the return of the
 * cycle, the organisation (HTTP session ORGANIZATION_ID) and the financial period (HTTP session
 * FINANCIAL_PERIOD). All answers of a return are kept as one JSON text on its row.
 */
public abstract class AnswersHandler {

    private static final Log LOGGER = LogFactoryUtil.getLog(AnswersHandler.class);

    // Request parameters that say what to do, not what was answered.
    private static final Set<String> CONTROL_PARAMETERS = Set.of("userAction", "cmd", "questionSet");

    private AnnualReturnServiceContainer annualReturnServiceContainer;
    private UCDServicesFacade ucdServicesFacade;
    private DatabaseHandler databaseHandler;
    private AnnualReturnLocalService annualReturnLocalService;
    private AnnualReturnCallLocalService annualReturnCallLocalService;
    private ARServicesFacade arServicesFacade;
    private QuestionSetMapper questionSetMapper;
    private CharityLocalService charityLocalService;

    /**
     * The stored answers with this page's answers in place of the set's earlier ones, as JSON.
     */
    protected String getUpdatedUserEnteredData(Map<String, String> answersForCurrentPage, AnnualReturn annualReturn,
                                               String questionSet, ActionRequest request) {
        try {
            UserEnteredData userEnteredData = new UserEnteredData(annualReturn.getUserEnteredData());
            QuestionSet currentQuestionSet = QuestionSet.fromQsetName(questionSet);
            userEnteredData.removeQuestionSet(currentQuestionSet);
            userEnteredData.putQuestionSet(currentQuestionSet, answersForCurrentPage);
            return userEnteredData.toJSONString();
        } catch (JSONException e) {
            LOGGER.error("Unable to parse the stored answers of annual return " + annualReturn.getAnnualReturnId(), e);
            return annualReturn.getUserEnteredData();
        }
    }

    protected abstract String getArCycle();

    public abstract List<QuestionResponseModel> mapAnswers(ActionRequest request, QuestionSet questionSet,
                                                           String fieldKey, String serializedAnswers);

    public void setAnnualReturnServiceContainer(AnnualReturnServiceContainer annualReturnServiceContainer) {
        this.annualReturnServiceContainer = annualReturnServiceContainer;
    }

    public void setUcdServicesFacade(UCDServicesFacade ucdServicesFacade) {
        this.ucdServicesFacade = ucdServicesFacade;
    }

    public void setDatabaseHandler(DatabaseHandler databaseHandler) {
        this.databaseHandler = databaseHandler;
    }

    public void setAnnualReturnLocalService(AnnualReturnLocalService annualReturnLocalService) {
        this.annualReturnLocalService = annualReturnLocalService;
    }

    public void setAnnualReturnCallLocalService(AnnualReturnCallLocalService annualReturnCallLocalService) {
        this.annualReturnCallLocalService = annualReturnCallLocalService;
    }

    public void setArServicesFacade(ARServicesFacade arServicesFacade) {
        this.arServicesFacade = arServicesFacade;
    }

    public void setQuestionSetMapper(QuestionSetMapper questionSetMapper) {
        this.questionSetMapper = questionSetMapper;
    }

    public void setCharityLocalService(CharityLocalService charityLocalService) {
        this.charityLocalService = charityLocalService;
    }

    public QuestionSetMapper getQuestionSetMapper() {
        return questionSetMapper;
    }

    /**
     * The answers posted with an action (field -> value, several values joined with commas); a
     * render posts none.
     */
    public Map<String, String> getAnswersFromRequest(PortletRequest request) {
        Map<String, String> answers = new LinkedHashMap<>();
        if (request instanceof ActionRequest) {
            request.getParameterMap().forEach((name, values) -> {
                if (!CONTROL_PARAMETERS.contains(name)) {
                    answers.put(name, String.join(",", values));
                }
            });
        }
        return answers;
    }

    /**
     * The stored answers of one question set of the return; an empty map when there are none.
     */
    public Map<String, String> getAnnualReturnAnswers(PortletRequest request, String questionSetName) {
        return new HashMap<>(getUserEnteredData(getAnnualReturn(request)).getQuestionSetMap(
                QuestionSet.fromQsetName(questionSetName)));
    }

    public Map<QuestionSet, Map<String, String>> getAnnualReturnAnswersForPrint(PortletRequest request) {
        throw new UnsupportedOperationException("Upload, check and submit, declaration and print");
    }

    public boolean checkSavedAnswersContains(PortletRequest request, String questionSetName) {
        throw new UnsupportedOperationException("Upload, check and submit, declaration and print");
    }

    public Map<String, FileInfoEnvelope> getAttachedFiles(PortletRequest request) {
        throw new UnsupportedOperationException("Upload, check and submit, declaration and print");
    }

    public List<QuestionSet> getListOfQuestions(Long income) {
        throw new UnsupportedOperationException("Upload, check and submit, declaration and print");
    }

    /**
     * The stored total fixed assets plus total current assets; an unanswered total counts as 0.
     */
    public Long computeCrtAssetsPlusFixedAssets(PortletRequest request) {
        Map<String, String> assets = getAnnualReturnAnswers(request, QuestionSet.ASSETS_LIABILITIES_ASSETS.getQsetName());
        return GetterUtil.getLong(assets.get("totalFixedAssets")) + GetterUtil.getLong(assets.get("totalCurrentAssets"));
    }

    /**
     * Puts into the liabilities answers their total: the assets less both kinds of creditors, plus
     * the pension scheme asset (negative for a liability). Unanswered amounts count as 0.
     */
    public static void computeTotalForLiabilities(Map<String, String> liabilitiesAnswers, Long currentAssetsPlusFixedAssets) {
        long totalLiabilities = GetterUtil.getLong(currentAssetsPlusFixedAssets)
                - GetterUtil.getLong(liabilitiesAnswers.get("creditorsDueWithin1Year"))
                - GetterUtil.getLong(liabilitiesAnswers.get("creditorsDueAfter1Year"))
                + GetterUtil.getLong(liabilitiesAnswers.get("benefitPensionSchemeAsset"));
        liabilitiesAnswers.put("totalLiabilities", String.valueOf(totalLiabilities));
    }

    /**
     * Fills the page's questions with its answers: those just entered when the last action failed
     * validation, else the stored ones. The answers shown are kept in the portlet session
     * "answers".
     */
    public void loadAnswers(QuestionSetWrapper questionSetWrapper, RenderRequest request) {
        @SuppressWarnings("unchecked")
        Map<String, String> answers = (Map<String, String>) request.getPortletSession().getAttribute("answers");
        if (SessionErrors.isEmpty(request) || answers == null) {
            answers = questionSetWrapper == null ? new HashMap<>()
                    : getAnnualReturnAnswers(request, questionSetWrapper.getQuestionSet().getQsetName());
        }
        request.getPortletSession().setAttribute("answers", answers);
        if (questionSetWrapper != null) {
            populateQuestionsWithAnswer(request, questionSetWrapper.getQuestions(), answers);
        }
    }

    /**
     * As loadAnswers, and the page's question set goes on the request as "currentQuestionSet".
     */
    public void loadAnswersForPage(QuestionSetWrapper questionSetWrapper, RenderRequest request) {
        loadAnswers(questionSetWrapper, request);
        request.setAttribute("currentQuestionSet", questionSetWrapper);
    }

    public void loadAllAnswers(PortletRequest request) {
        throw new UnsupportedOperationException("Upload, check and submit, declaration and print");
    }

    public void loadAllQuestions(PortletRequest request, Map<QuestionSet, Map<String, String>> answers) {
        throw new UnsupportedOperationException("Upload, check and submit, declaration and print");
    }

    public void populateQuestionsWithAnswer(PortletRequest request, List<Question> questions, Map<String, String> answers) {
        FormUtil.populateQuestionsWithAnswer(request, questions, answers);
    }

    /**
     * Stores the answers of one question set of the return, creating the return if needed. The
     * cycle's rules may then remove answers the new ones made irrelevant.
     */
    public void saveAnswers(PortletRequest request, Map<String, String> answers, String questionSetName) {
        AnnualReturn annualReturn = getAnnualReturn(request);
        if (annualReturn == null) {
            HttpSession session = getSession(request);
            annualReturn = createAnnualReturnAnswers(getArCycle(), Calendar.getInstance().getTime(),
                    GetterUtil.getLong(session.getAttribute("ORGANIZATION_ID")),
                    GetterUtil.getLong(session.getAttribute("FINANCIAL_PERIOD")));
        }
        String userEnteredDataJson = getUpdatedUserEnteredData(answers, annualReturn, questionSetName, (ActionRequest) request);
        annualReturn.setUpdatedAt(Calendar.getInstance().getTime());
        try {
            annualReturnServiceContainer.getUserEnteredDataService().updateUserEnteredDataDbAndSession(request,
                    annualReturn, new UserEnteredData(userEnteredDataJson));
        } catch (JSONException e) {
            LOGGER.error("Unable to save the answers of " + questionSetName, e);
        }
    }

    /**
     * Drops from the answers every key that is not a field of the question set.
     */
    public void removeAdditionalAnswers(QuestionSet questionSet, Map<String, String> answers) {
        QuestionSetWrapper questionSetWrapper = questionSetMapper.loadCurrentQuestionSet(questionSet, Locale.UK);
        if (questionSetWrapper != null) {
            answers.keySet().removeIf(fieldName -> questionSetWrapper.getQuestionByFieldName(fieldName, true) == null);
        }
    }

    public void clearAnnualReturnAnswers(PortletRequest request) {
        throw new UnsupportedOperationException("Upload, check and submit, declaration and print");
    }

    /**
     * A new return of the organisation and financial period, not stored yet.
     */
    public AnnualReturn createAnnualReturnAnswers(String arCycle, Date createdAt, long orgId, long financialPeriodId) {
        AnnualReturn annualReturn = annualReturnLocalService.createAnnualReturn(
                CounterLocalServiceUtil.increment(AnnualReturn.class.getName()));
        annualReturn.setAnnualReturnCycle(arCycle);
        annualReturn.setCreatedAt(createdAt);
        annualReturn.setUpdatedAt(createdAt);
        annualReturn.setOrgId(orgId);
        annualReturn.setFinancialPeriodId(financialPeriodId);
        return annualReturn;
    }

    public void persistInDatabaseBackendDataForInflightAr(PortletRequest request) {
        throw new UnsupportedOperationException("Upload, check and submit, declaration and print");
    }

    public boolean submitArTarAccts(ActionRequest request, boolean fromDeclaration) throws PortalException {
        throw new UnsupportedOperationException("Upload, check and submit, declaration and print");
    }

    public boolean submitAR(ActionRequest request, boolean accountDocumentsUploaded) {
        throw new UnsupportedOperationException("Upload, check and submit, declaration and print");
    }

    public DeclarationModel createDeclaration(PortletRequest request, Map<String, String> answers) {
        throw new UnsupportedOperationException("Upload, check and submit, declaration and print");
    }

    /**
     * The return the request works on, or null when it is not stored yet.
     */
    private AnnualReturn getAnnualReturn(PortletRequest request) {
        HttpSession session = getSession(request);
        return annualReturnLocalService.getByAnnualReturnCycleOrgIdAndFinancialPeriodId(getArCycle(),
                GetterUtil.getLong(session.getAttribute("ORGANIZATION_ID")),
                GetterUtil.getLong(session.getAttribute("FINANCIAL_PERIOD")));
    }

    private UserEnteredData getUserEnteredData(AnnualReturn annualReturn) {
        try {
            return new UserEnteredData(annualReturn == null ? null : annualReturn.getUserEnteredData());
        } catch (JSONException e) {
            LOGGER.error("Unable to parse the stored answers of annual return " + annualReturn.getAnnualReturnId(), e);
            return getUserEnteredData(null);
        }
    }

    private HttpSession getSession(PortletRequest request) {
        return PortalUtil.getHttpServletRequest(request).getSession();
    }
}
