/*
 * Drives the check-and-submit step of an annual return portlet. On render, viewFlow checks that
 * two confirmation URL preferences are set, checks whether files that are to be sent still exist,
 * loads and optionally persists answers, and fills the page's questions. On action, continueFlow
 * validates and saves the page, submits the files when they are to be sent, and submits the
 * return. After a successful submission it builds a PDF of the return, uploads it through
 * AnnualReturnAzureService, clears the answers and redirects. Render and action share the
 * "answers" map held in the portlet session, into which submitter details are auto-filled.
 */
package uk.gov.ixsavex.ar25.handlers;

import com.itextpdf.text.DocumentException;
import com.liferay.document.library.kernel.service.DLAppServiceUtil;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.model.User;
import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.FileUtil;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.Validator;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletRequest;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.servlet.http.HttpSession;

import uk.gov.ixsavex.annualreturn.ccewform.FormUtil;
import uk.gov.ixsavex.annualreturn.ccewform.data.QuestionSetWrapper;
import uk.gov.ixsavex.ar25.AR25Constants;
import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;
import uk.gov.ixsavex.portal.annualreturn.exception.NoSuchAnnualReturnCallException;
import uk.gov.ixsavex.portal.annualreturn.strategic.ar.exception.NoSuchAnnualReturnDbConfigurationException;
import uk.gov.ixsavex.portal.ccewservice.exception.UcdApiException;
import uk.gov.ixsavex.portal.ccewservice.model.CharityCategory;
import uk.gov.ixsavex.portal.ccewservice.model.ucd.DeclarationModel;
import uk.gov.ixsavex.portal.ccewservice.model.ucd.FinancialPeriodModel;
import uk.gov.ixsavex.portal.ccewservice.model.ucd.UserModel;
import uk.gov.ixsavex.portal.ccewservice.model.ucd.charity_details.CharityDetailsModel;
import uk.gov.ixsavex.portal.ccewservice.service.AnnualReturnAzureService;
import uk.gov.ixsavex.portal.ccewservice.services.models.utils.ServiceUtils;
import uk.gov.ixsavex.portal.common.model.FileInfoEnvelope;
import uk.gov.ixsavex.portal.common.portlet.PortletUtil;
import uk.gov.ixsavex.portal.common.util.DateUtils;
import uk.gov.ixsavex.util.FlowNavigationUtil;
import uk.gov.ixsavex.util.FlowUtilAnnualReturn;
import uk.gov.ixsavex.util.GeographicalDataUtil;
import uk.gov.common.handlers.PortletBase;
import uk.gov.common.pdf.ArPdfGeneratorService;
import uk.gov.common.pdf.PrintDataLoader;

/**
 * Registered under the submit portlet name with the AR25 identifier passed to PortletBase, which
 * supplies the answer, validator, mapper and configuration helpers used below.
 */
public class SubmitPortletHandlerAR25 extends PortletBase{
    private static final Log LOG = LogFactoryUtil.getLog(SubmitPortletHandlerAR25.class);

    private GeographicalDataUtil geographicalDataUtil = new GeographicalDataUtil();
    /**
     * Set only by the two-argument constructor. The no-argument constructor leaves both services
     * null, and generateAndSaveAR uses both.
     */
    private ArPdfGeneratorService pdfGenerator;
    private AnnualReturnAzureService annualReturnAzureService;

    public SubmitPortletHandlerAR25() {
        super("uk_gov_ixsavex_portlet_submit_SubmitPortlet", AR25Constants.AR25_IDENTIFIER);
    }

    public SubmitPortletHandlerAR25(ArPdfGeneratorService pdfGenerator, AnnualReturnAzureService annualReturnAzureService) {
        // Chains to the no-argument constructor so the portlet name and identifier are registered
        // before the services are stored.
        this();
        this.pdfGenerator = pdfGenerator;
        this.annualReturnAzureService = annualReturnAzureService;
    }

    @Override
    public void viewFlow(String arCycle, RenderRequest request, RenderResponse response, QuestionSet questionSet, PortletPreferences prefs) {
        // Both confirmation preferences must be non-blank. Otherwise the view only gets the
        // isNotConfigured flag and no answers or questions are loaded.
        if (Validator.isBlank(prefs.getValue("confirmationArPageUrl", "")) ||
            Validator.isBlank(prefs.getValue("confirmationArTarPageUrl", ""))) {
            request.setAttribute("isNotConfigured", Boolean.TRUE);
            return;
        }
        // The questionSet argument is replaced, so this page always loads the CHECK_AND_SUBMIT
        // questions whatever the caller passes.
        questionSet = QuestionSet.CHECK_AND_SUBMIT;
        try {
            geographicalDataUtil.getGeographicalData(arCycle, request, getAnnualReturnCallLocalService());
            boolean sendTarAvailableOrNotNeeded = tarAndAccsAvailableOrNotNeeded(request);
            request.setAttribute("sendTarAvailableOrNotNeeded", sendTarAvailableOrNotNeeded);
            // The attach URL is computed only when a file to be sent is missing, so the view can
            // link back to re-upload it.
            if (!sendTarAvailableOrNotNeeded) {
                String attachFilesUrl = getAttachFilesURL(request, arCycle);
                request.setAttribute("attachTarUrl", attachFilesUrl);
            }
            // All answers are loaded before the optional persist and the page load below, which
            // work from them.
            getAnswersHandler().loadAllAnswers(request);

            /*
                Missing/'false' value means nothing is persisted in the database
            */
            if (Boolean.valueOf(prefs.getValue("startARPartAPage", "false"))) {
                getAnswersHandler().persistInDatabaseBackendDataForInflightAr(request);
            }

            QuestionSetWrapper currentQuestionSet = getQuestionSetMapper().loadCurrentQuestionSet(questionSet, PortletUtil.getThemeDisplay(request).getLocale());
            submitLoadAnswers(currentQuestionSet, request);

            hideDefaultErrorMessage(request);
            hideDefaultSuccessMessage(request);

            //figure out category to show template specific to the category
            request.setAttribute("category", getCategory(arCycle));
        } catch (NoSuchAnnualReturnCallException | NoSuchAnnualReturnDbConfigurationException e) {
            LOG.error(e.getMessage(), e);
        }
    }

    /**
     * Picks the page the user is sent to in order to attach files. The category comes from the
     * "CHARITY_CATEGORY" HTTP session attribute and the income from the request. The income passes
     * through String.valueOf, so a null Long is passed on as the text "null".
     */
    private String getAttachFilesURL(RenderRequest request, String arCycle) throws NoSuchAnnualReturnDbConfigurationException {
        HttpSession session = PortalUtil.getHttpServletRequest(request).getSession();
        CharityCategory charityCategory = (CharityCategory) session.getAttribute("CHARITY_CATEGORY");
        Long income = FlowUtilAnnualReturn.getIncome(request);
        boolean redirectWithoutScrutinyNeeded = FlowNavigationUtil.redirectWithoutScrutinyNeeded(String.valueOf(income), charityCategory);
        // Charities needing no scrutiny go to the per-cycle page from the database configuration.
        // Others use the attach URL of the annual return configuration.
        return redirectWithoutScrutinyNeeded ?
                getAnnualReturnDbConfigurationService().findByAnnualReturnCycle(arCycle).getSubmitAccountsNoScrutinityPage() :
                getAnnualReturnConfiguration().getAttachTarAndAccountsUrl();
    }

    @Override
    protected void loadAnswers(QuestionSetWrapper questionSetWrapper, RenderRequest request) {
        getAnswersHandler().loadAnswersForPage(questionSetWrapper, request);

        // loadAnswersForPage is expected to leave the question set in this attribute. When it is
        // absent, no answers are merged or stored.
        QuestionSetWrapper currentQuestionSet = (QuestionSetWrapper) request.getAttribute("currentQuestionSet");
        if (currentQuestionSet != null) {
            Map<String, String> answers = (Map<String, String>) request.getPortletSession().getAttribute("answers");
            // A missing session map is replaced by a new one, so the auto-filled fields below
            // still get stored in the session.
            answers = Validator.isNotNull(answers) ? answers : new HashMap<>();

            setAutoPopulateFields(answers, request);

            FormUtil.populateQuestionsWithAnswer(request, currentQuestionSet.getQuestions(), answers);

            request.getPortletSession().setAttribute("answers", answers);
            request.setAttribute("currentQuestionSet", currentQuestionSet);
        }
    }

    /**
     * Returns true when the sendTarAccts answer is not "true" (Boolean.valueOf is case-insensitive
     * and gives false for null), or when every attached file resolves in the document library. The
     * first file that fails to resolve returns false. An empty attachment map returns true.
     */
    private boolean tarAndAccsAvailableOrNotNeeded(PortletRequest request) {
        Map<String, String> answersForSendTar = getAnswersHandler().getAnnualReturnAnswers(request, QuestionSet.SEND_TAR_ACCTS.getQsetName());
        Boolean sendTarIsNeeded = Boolean.valueOf(answersForSendTar.get("sendTarAccts"));
        if (sendTarIsNeeded) {
            Map<String, FileInfoEnvelope> attachedFiles = getAnswersHandler().getAttachedFiles(request);
            for (String attachFileKey : attachedFiles.keySet()) {
                FileInfoEnvelope fileInfoEnvelope = attachedFiles.get(attachFileKey);
                try {
                    DLAppServiceUtil.getFileEntry(fileInfoEnvelope.getFileId());
                } catch (PortalException e) {
                    LOG.warn(e.getMessage());
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Used by viewFlow. It fills the questions through the answers handler after merging the
     * auto-filled submitter fields into the session answers.
     */
    protected void submitLoadAnswers(QuestionSetWrapper questionSetWrapper, RenderRequest request) {
        getAnswersHandler().loadAnswersForPage(questionSetWrapper, request);

        QuestionSetWrapper currentQuestionSet = (QuestionSetWrapper) request.getAttribute("currentQuestionSet");
        if (currentQuestionSet != null) {
            Map<String, String> answers = (Map<String, String>) request.getPortletSession().getAttribute("answers");
            answers = Validator.isNotNull(answers) ? answers : new HashMap<>();
            setAutoPopulateFields(answers, request);

            getAnswersHandler().populateQuestionsWithAnswer(request, currentQuestionSet.getQuestions(), answers);

            request.getPortletSession().setAttribute("answers", answers);
            request.setAttribute("currentQuestionSet", currentQuestionSet);
        }
    }

    @Override
    public void continueFlow(String arCycle, ActionRequest request, ActionResponse response, QuestionSet questionSet, PortletPreferences prefs) {
        try {
            Map<String, String> answers = getAnswersHandler().getAnswersFromRequest(request);
            // Any validation problem is recorded in SessionErrors, which the check below reads to
            // decide between saving and re-showing the form.
            getFieldsValidatorsHandler().validateAnswers(request, response, answers, getQuestionSetMapper().getQuestions(request, QuestionSet.CHECK_AND_SUBMIT), 0, true);
            if (SessionErrors.isEmpty(request)) {
                getAnswersHandler().saveAnswers(request, answers, QuestionSet.CHECK_AND_SUBMIT.getQsetName());

                boolean canSubmit = true;
                boolean accountDocumentsUploaded = false;
                // Holds a preference name, one of the two checked in viewFlow, rather than a URL.
                // It is switched to the attached-files variant only when uploaded files are found.
                String confirmationPageUrl = "confirmationArPageUrl";

                Map<String, String> sendTarAcctsAnswers = getAnswersHandler().getAnnualReturnAnswers(request, QuestionSet.SEND_TAR_ACCTS.getQsetName());
                // When files are to be sent, submission needs saved UPLOAD_TAR_ACCTS answers and a
                // successful submitArTarAccts. The && skips that call when nothing was uploaded.
                // Example: sendTarAccts "true" with no upload answers gives canSubmit false, so
                // there is no submission and no redirect.
                if (Boolean.valueOf(sendTarAcctsAnswers.get("sendTarAccts"))) {
                    accountDocumentsUploaded = getAnswersHandler().checkSavedAnswersContains(request, QuestionSet.UPLOAD_TAR_ACCTS.getQsetName());
                    if (accountDocumentsUploaded) {
                        confirmationPageUrl = "confirmationArTarPageUrl";
                    }

                    canSubmit = accountDocumentsUploaded && getAnswersHandler().submitArTarAccts(request, false);
                }

                if (canSubmit) {
                    // The PDF is generated before the answers are cleared and before the redirect.
                    // If submitAR returns false, nothing after it runs and no redirect happens. A
                    // PDF that cannot be made does not undo the submission.
                    boolean submitted = getAnswersHandler().submitAR(request, accountDocumentsUploaded);
                    if (submitted) {
                        try {
                            generateAndSaveAR(request, prefs);
                        } catch (Exception e) {
                            LOG.error("AR submitted but its PDF was not generated and saved", e);
                        }
                        getAnswersHandler().clearAnnualReturnAnswers(request);
                        FlowUtilAnnualReturn.sendRedirect(request, response, confirmationPageUrl);
                    }
                }
            } else {
                // On validation errors the posted answers go back into the session so the
                // re-rendered form shows what the user entered.
                request.getPortletSession().setAttribute("answers", answers);
            }
        } catch(Exception e) {
            LOG.error("Error:", e);
        }
    }

    /**
     * Collect all necessary data from services, generate the AR pdf and upload it.
     *
     * @param request the action request
     * @param prefs the portlet preferences
     */
    private void generateAndSaveAR(ActionRequest request, PortletPreferences prefs) throws UcdApiException, NoSuchAnnualReturnCallException {
        // Answers are read again from the action request, so the declaration and the
        // submission_date printed on the PDF reflect the posted form.
        Map<String, String> answers = getAnswersHandler().getAnswersFromRequest(request);
        DeclarationModel declaration = getAnswersHandler().createDeclaration(request, answers);
        UserModel user = ServiceUtils.getUserFromSession(request);

        CharityDetailsModel charityDetails = getUcdServicesFacade().getCharityDetails(user.getOrgId(), Boolean.FALSE);
        FinancialPeriodModel financialPeriod = getFinancialPeriod(request, user.getOrgId());

        List<QuestionSetWrapper> printableQuestions = new PrintDataLoader()
                .getPrintableQuestions(request, getCharityService(), getAnswersHandler(), getUcdServicesFacade(), getAnnualReturnCallLocalService());


        // The shared theme display supplies the locale for both the file name and the PDF content.
        ThemeDisplay themeDisplay = (ThemeDisplay) request.getAttribute("LIFERAY_SHARED_THEME_DISPLAY");
        String fileName = pdfGenerator.generatePdfFileName(charityDetails.getCharityDisplayId(), themeDisplay.getLocale(), financialPeriod.getEndDateAsString());
        // A temporary file receives the PDF. Each of the paths below deletes it after upload or
        // after a logged failure.
        File tmpFile = FileUtil.createTempFile(fileName, "pdf");

        // DocumentException and IOException are logged and not rethrown. continueFlow still clears
        // the answers and redirects, so the submission stands without a stored PDF.
        try {
            pdfGenerator.generateArPdf(tmpFile, printableQuestions, themeDisplay, charityDetails, declaration, financialPeriod, answers.get("submission_date"), prefs);
            annualReturnAzureService.uploadAR(tmpFile, fileName);
            FileUtil.delete(tmpFile);
        } catch (DocumentException e) {
            LOG.error("AR not generated. Expected filename was: " + fileName, e);
            FileUtil.delete(tmpFile);
        } catch (IOException e) {
            LOG.error("Generated AR was not sent to cloud service. File name:  " + fileName , e);
            FileUtil.delete(tmpFile);
        }
    }

    /**
     * Fills the submission date and the submitter's first name, surname and email, but only where
     * the answers do not already hold them. getUser is called first, so a PortalException leaves
     * all four fields untouched.
     */
    private void setAutoPopulateFields(Map<String, String> answers, PortletRequest portletRequest) {
        try {
            User user  = PortalUtil.getUser(portletRequest);
            // The first render that runs this stores today's date. Later renders keep that value,
            // because existing keys are never overwritten. Example: a map already holding
            // submission_date keeps its earlier date.
            updateFieldIfNotAlreadySet(answers, "submission_date", DateUtils.convertDateToString(new Date()));
            updateFieldIfNotAlreadySet(answers, "submitter_firstName", user.getFirstName());
            updateFieldIfNotAlreadySet(answers, "submitter_surname", user.getLastName());
            updateFieldIfNotAlreadySet(answers, "submitter_email", user.getEmailAddress());
        } catch (PortalException e) {
            LOG.error("Problem getting user from request.", e);
        }
    }

    /**
     * A key mapped to null counts as absent and is filled. Any non-null value, including an empty
     * one, is kept.
     */
    private void updateFieldIfNotAlreadySet(Map<String, String> answers, String fieldName, String value) {
        Optional<String> fieldValueOpt = getAnswerValue(answers, fieldName);

        if (!fieldValueOpt.isPresent()) {
            answers.put(fieldName, value);
        }
    }

    private Optional<String> getAnswerValue(Map<String, String> answers, String fieldName) {
        // A null map gives an empty Optional instead of throwing. The callers above always pass a
        // non-null map.
        return Validator.isNotNull(answers) ? Optional.ofNullable(answers.get(fieldName)) : Optional.empty();
    }
}
