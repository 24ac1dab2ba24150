package uk.gov.common.handlers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liferay.counter.kernel.service.CounterLocalServiceUtil;
import com.liferay.document.library.kernel.service.DLAppServiceUtil;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.json.JSONException;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.kernel.util.GetterUtil;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.Validator;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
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

    // The sets a return is made of, in the order of its pages (those of the annual-return-2025
    // site). The accounts-only route's declaration is no part of a return.
    private static final List<QuestionSet> RETURN_QUESTION_SETS = List.of(QuestionSet.CHARITYDETAIL,
            QuestionSet.INCOME_SPENDING, QuestionSet.INCOME_FROM_GOVERNMENT_CONTRACTS_TOTAL,
            QuestionSet.INCOME_FROM_GOVERNMENT_CONTRACTS_VALUE, QuestionSet.INCOME_FROM_GOVERNMENT_GRANTS_TOTAL,
            QuestionSet.INCOME_FROM_GOVERNMENT_GRANTS_VALUE, QuestionSet.INCOME_BREAKDOWN,
            QuestionSet.DONATIONS_CORPORATE, QuestionSet.DONATIONS_INDIVIDUAL, QuestionSet.DONATIONS_RELATED_PARTY,
            QuestionSet.GRANT_MAKING, QuestionSet.GRANT_MAKING_RECIPIENTS, QuestionSet.GRANT_MAKING_RELATED_PARTIES,
            QuestionSet.TRUSTEE_PAYMENTS_QUESTIONS_AR23_ONWARDS, QuestionSet.FUNDING_OVERSEAS_1,
            QuestionSet.INCOME_OVERSEAS_RECEIVED_METHOD, QuestionSet.DELIVERY_FROM_OUTSIDE_UK_1,
            QuestionSet.DELIVERY_FROM_OUTSIDE_UK_2, QuestionSet.SPENDINGS_OVERSEAS_1, QuestionSet.AR23_SPENDING_OVERSEAS_3,
            QuestionSet.AR23_SPENDING_OVERSEAS_2, QuestionSet.SUBSIDIARIES, QuestionSet.EMPLOYMENT_TYPE,
            QuestionSet.EMPLOYEES_TOTAL, QuestionSet.EMPLOYEES_PAYROLL, QuestionSet.STAFF_SALARIES, QuestionSet.PROPERTY,
            QuestionSet.VOLUNTEERS, QuestionSet.GOVERNANCE, QuestionSet.SAFEGUARDING, QuestionSet.SERIOUS_INCIDENT,
            QuestionSet.EXTERNAL_RISK_IMPACT, QuestionSet.ACCOUNT_TYPE, QuestionSet.RESOURCES_INCOME_ENDOWMENTS,
            QuestionSet.RESOURCES_EXPENDITURES, QuestionSet.RESOURCES_OTHER, QuestionSet.ASSETS_LIABILITIES_ASSETS,
            QuestionSet.ASSETS_LIABILITIES_LIABILITIES, QuestionSet.ASSETS_LIABILITIES_FUNDS,
            QuestionSet.ADDITIONAL_INFORMATION, QuestionSet.SEND_TAR_ACCTS, QuestionSet.UPLOAD_TAR_ACCTS,
            QuestionSet.CHECK_AND_SUBMIT);

    // The donations pages are only reached with an income above this (as the cycle's routing).
    public static final long DONATIONS_INCOME = 100000L;

    private static final List<QuestionSet> DONATIONS_QUESTION_SETS = List.of(QuestionSet.DONATIONS_CORPORATE,
            QuestionSet.DONATIONS_INDIVIDUAL, QuestionSet.DONATIONS_RELATED_PARTY);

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

    /**
     * The answered sets of the return (set -> a mutable copy of its answers).
     */
    public Map<QuestionSet, Map<String, String>> getAnnualReturnAnswersForPrint(PortletRequest request) {
        UserEnteredData userEnteredData = getUserEnteredData(getAnnualReturn(request));
        Map<QuestionSet, Map<String, String>> answers = new LinkedHashMap<>();
        for (QuestionSet questionSet : QuestionSet.values()) {
            Map<String, String> questionSetAnswers = userEnteredData.getQuestionSetMap(questionSet);
            if (!questionSetAnswers.isEmpty()) {
                answers.put(questionSet, new LinkedHashMap<>(questionSetAnswers));
            }
        }
        return answers;
    }

    /**
     * True when the return has stored answers for the set.
     */
    public boolean checkSavedAnswersContains(PortletRequest request, String questionSetName) {
        return !getAnnualReturnAnswers(request, questionSetName).isEmpty();
    }

    /**
     * The documents stored with the answers of the upload page (upload field name -> file).
     */
    public Map<String, FileInfoEnvelope> getAttachedFiles(PortletRequest request) {
        Map<String, FileInfoEnvelope> attachedFiles = new Gson().fromJson(
                getAnnualReturnAnswers(request, QuestionSet.UPLOAD_TAR_ACCTS.getQsetName()).get("attachedFiles"),
                new TypeToken<LinkedHashMap<String, FileInfoEnvelope>>() { }.getType());
        return attachedFiles != null ? attachedFiles : new LinkedHashMap<>();
    }

    /**
     * The sets of a return of that income, in the order of its pages.
     */
    public List<QuestionSet> getListOfQuestions(Long income) {
        List<QuestionSet> questionSets = new ArrayList<>(RETURN_QUESTION_SETS);
        if (GetterUtil.getLong(income) <= DONATIONS_INCOME) {
            questionSets.removeAll(DONATIONS_QUESTION_SETS);
        }
        return questionSets;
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

    /**
     * Puts the answered sets of the return on the request as "allAnswers", for the summary of the
     * check-and-submit page.
     */
    public void loadAllAnswers(PortletRequest request) {
        request.setAttribute("allAnswers", getAnnualReturnAnswersForPrint(request));
    }

    /**
     * Puts on the request as "printData" the sets of the given answers that belong to the return
     * for its income, in page order, their questions filled with the answers.
     */
    public void loadAllQuestions(PortletRequest request, Map<QuestionSet, Map<String, String>> answers) {
        List<QuestionSetWrapper> printData = new ArrayList<>();
        if (answers != null) {
            Map<String, String> incomeSpending = answers.getOrDefault(QuestionSet.INCOME_SPENDING, Map.of());
            for (QuestionSet questionSet : getListOfQuestions(GetterUtil.getLong(incomeSpending.get("income")))) {
                QuestionSetWrapper questionSetWrapper = questionSetMapper.loadCurrentQuestionSet(request, questionSet);
                if (answers.containsKey(questionSet) && questionSetWrapper != null) {
                    populateQuestionsWithAnswer(request, questionSetWrapper.getQuestions(), answers.get(questionSet));
                    printData.add(questionSetWrapper);
                }
            }
        }
        request.setAttribute("printData", printData);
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
            annualReturn = createAnnualReturnAnswers(request);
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

    /**
     * Drops the answers kept in the sessions once the return is submitted. The stored return stays,
     * so that it can still be printed.
     */
    public void clearAnnualReturnAnswers(PortletRequest request) {
        getSession(request).removeAttribute("ANNUAL_RETURN_ANSWERS");
        request.getPortletSession().removeAttribute("answers");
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

    /**
     * Stores the return, with no answers yet, when it is not stored already.
     */
    public void persistInDatabaseBackendDataForInflightAr(PortletRequest request) {
        if (getAnnualReturn(request) == null) {
            annualReturnLocalService.updateAnnualReturn(createAnnualReturnAnswers(request));
        }
    }

    /**
     * Sends the documents uploaded for the return, with the answers of the upload page and the
     * declaration, to the annual-return backend; true when it took them.
     */
    public boolean submitArTarAccts(ActionRequest request, boolean fromDeclaration) throws PortalException {
        AnnualReturn annualReturn = getAnnualReturn(request);
        Map<String, String> answers = getAnnualReturnAnswers(request, QuestionSet.UPLOAD_TAR_ACCTS.getQsetName());
        answers.remove("attachedFiles");
        // The declaration page's declaration, or on the full return that of the check-and-submit page.
        QuestionSet declarationQuestionSet = fromDeclaration ? QuestionSet.DECLARATION : QuestionSet.CHECK_AND_SUBMIT;
        try {
            Map<String, byte[]> documents = new LinkedHashMap<>();
            for (FileInfoEnvelope file : getAttachedFiles(request).values()) {
                try (InputStream content = DLAppServiceUtil.getFileEntry(file.getFileId()).getContentStream()) {
                    documents.put(file.getFileName(), content.readAllBytes());
                }
            }
            arServicesFacade.submitTarAccts(getArCycle(), annualReturn.getOrgId(), annualReturn.getFinancialPeriodId(),
                    answers, documents, createDeclaration(request,
                            getAnnualReturnAnswers(request, declarationQuestionSet.getQsetName())));
            return true;
        } catch (IOException e) {
            LOGGER.error("Unable to submit the report and accounts of annual return " + annualReturn.getAnnualReturnId(), e);
            return false;
        }
    }

    /**
     * Sends the answers of the return, each mapped to its backend question id, with the
     * check-and-submit declaration to the annual-return backend; true when it took them.
     */
    public boolean submitAR(ActionRequest request, boolean accountDocumentsUploaded) {
        AnnualReturn annualReturn = getAnnualReturn(request);
        UserEnteredData userEnteredData = getUserEnteredData(annualReturn);
        List<QuestionResponseModel> responses = new ArrayList<>();
        for (QuestionSet questionSet : QuestionSet.values()) {
            userEnteredData.getQuestionSetMap(questionSet).forEach((fieldKey, value) -> {
                String questionId = questionSetMapper.getQuestionId(fieldKey);
                // Fields the backend has no question for (the submitter's details go as the
                // declaration) and page helpers are not sent.
                if (questionId != null && Validator.isNotNull(value) && !questionSetMapper.skipQuestion(questionSet, fieldKey)) {
                    List<QuestionResponseModel> rows = mapAnswers(request, questionSet, fieldKey, value);
                    if (rows != null) {
                        rows.forEach(row -> row.setQuestionId(questionId));
                        responses.addAll(rows);
                    }
                }
            });
        }
        try {
            arServicesFacade.submitAnnualReturn(getArCycle(), annualReturn.getOrgId(), annualReturn.getFinancialPeriodId(),
                    responses, createDeclaration(request,
                            getAnnualReturnAnswers(request, QuestionSet.CHECK_AND_SUBMIT.getQsetName())),
                    accountDocumentsUploaded);
            return true;
        } catch (IOException e) {
            LOGGER.error("Unable to submit annual return " + annualReturn.getAnnualReturnId(), e);
            return false;
        }
    }

    /**
     * The declaration of the submitter's details in the answers of a check-and-submit or
     * declaration page.
     */
    public DeclarationModel createDeclaration(PortletRequest request, Map<String, String> answers) {
        return new DeclarationModel(answers.get("submitter_position"), answers.get("submitter_firstName"),
                answers.get("submitter_surname"), answers.get("submitter_phoneNumber"), answers.get("submitter_email"),
                answers.get("submission_date"));
    }

    /**
     * A new return of the request's organisation and financial period, not stored yet.
     */
    private AnnualReturn createAnnualReturnAnswers(PortletRequest request) {
        HttpSession session = getSession(request);
        return createAnnualReturnAnswers(getArCycle(), Calendar.getInstance().getTime(),
                GetterUtil.getLong(session.getAttribute("ORGANIZATION_ID")),
                GetterUtil.getLong(session.getAttribute("FINANCIAL_PERIOD")));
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
