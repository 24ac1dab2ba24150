/*
 * Runs one page of the AR25 annual return flow, where a charity attaches its TAR and accounts as
 * either one combined document or separate documents. viewFlow builds render attributes from the
 * HTTP session (income, charity category), the stored answers and the portlet-session "answers"
 * map. continueFlow reads the user action and routes to upload, save-and-continue or
 * return-to-dashboard. Attached files live in a session map kept by AttachedFilesUtil under keys
 * such as "tarAcctsDocument_tar", and that map is written as JSON into the "attachedFiles" answer.
 * Whenever an action leaves session errors, the request answers are parked in the portlet session
 * so the next render can restore them.
 */
package uk.gov.ixsavex.ar25.handlers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liferay.document.library.kernel.service.DLAppServiceUtil;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.kernel.upload.UploadPortletRequest;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.Validator;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletPreferences;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.servlet.http.HttpSession;

import uk.gov.ixsavex.annualreturn.ccewform.data.QuestionSetWrapper;
import uk.gov.ixsavex.annualreturn.ccewform.model.Question;
import uk.gov.ixsavex.annualreturn.ccewform.model.validation.ValidationResult;
import uk.gov.ixsavex.annualreturn.taraccts.AttachedFilesUtil;
import uk.gov.ixsavex.ar25.AR25Constants;
import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;
import uk.gov.ixsavex.portal.ccewservice.model.CharityCategory;
import uk.gov.ixsavex.portal.common.configuration.FlowWebConfiguration;
import uk.gov.ixsavex.portal.common.model.FileInfoEnvelope;
import uk.gov.ixsavex.portal.common.model.UserAction;
import uk.gov.ixsavex.portal.common.portlet.PortletUtil;
import uk.gov.ixsavex.service.antivirus.service.AntivirusScannerService;
import uk.gov.ixsavex.util.FlowUtilAnnualReturn;
import uk.gov.ixsavex.util.ValidationUtils;
import uk.gov.common.handlers.ARFileUploadHandler;
import uk.gov.common.handlers.FieldsValidatorsHandler;
import uk.gov.common.handlers.PortletBase;

public class TarAcctsPortletHandlerAR25 extends PortletBase {

    private static final Log LOGGER = LogFactoryUtil.getLog(TarAcctsPortletHandlerAR25.class);

    /**
     * Income threshold for the document rules. A CIO with income strictly below it needs only
     * "_tar" and "_acct". Any other charity, or a CIO at 25000 or above, also needs "_ear".
     * createListOfDocSuffix, validateAnswers and validateFiles all test it.
     */
    public static final long SPECIAL_INCOME = 25000L;
    /**
     * Per-file size limit passed to ValidationUtils.validateUploadedFile: 25 * 1024 * 1024 =
     * 26,214,400 bytes.
     */
    public static final Long MAX_FILE_SIZE = 25 * 1024 * 1024L; // 25MiB
    /**
     * The radioOption value that selects the combined upload. Any other value, including null,
     * takes the separate-documents path in manageFileUpload and validateUpload.
     */
    public static final String ONE_DOCUMENT_OPTION = "one";
    /**
     * Only the constructor that takes an AntivirusScannerService assigns this handler, and both
     * upload paths call it.
     */
    private ARFileUploadHandler _fileUploadHandler;

    public TarAcctsPortletHandlerAR25() {
        super("uk_gov_ixsavex_portlet_taraccts_TarAcctsPortlet", AR25Constants.AR25_IDENTIFIER);
    }

    /**
     * Builds the upload handler around the given antivirus scanner, so file uploads go through
     * that scanner.
     */
    public TarAcctsPortletHandlerAR25(AntivirusScannerService antivirusScannerService) {
        super("uk_gov_ixsavex_portlet_taraccts_TarAcctsPortlet", AR25Constants.AR25_IDENTIFIER);
        this._fileUploadHandler = new ARFileUploadHandler(antivirusScannerService);
    }

    @Override
    public void viewFlow(String arCycle, RenderRequest request, RenderResponse response, QuestionSet questionSet, PortletPreferences prefs) {
        HttpSession session = PortalUtil.getHttpServletRequest(request).getSession();
        LOGGER.debug("Handling viewFlow");
        // A blank "title" preference marks the portlet as not configured, and the method returns
        // before any flow logic or session reads.
        boolean isPortletKeyPrefTitleBlank = Validator.isBlank(prefs.getValue("title", ""));
        if (isPortletKeyPrefTitleBlank) {
            request.setAttribute("isNotConfigured", Boolean.TRUE);

            hideDefaultErrorMessage(request);
            hideDefaultSuccessMessage(request);
            return;
        }
        redirectToFirstPageIfNoFinancialPeriod(request, getAnnualReturnConfiguration());
        // manageFileUpload sets this render parameter after a clean upload. When true, loadAnswers
        // skips the stored answers, and the fields are later filled from the portlet-session
        // "answers" map instead.
        boolean fileManagementRequest = ParamUtil.getBoolean(request, "fileManagementRequest");

        QuestionSetWrapper currentQuestionSet = getQuestionSetMapper().loadCurrentQuestionSet(questionSet, PortletUtil.getThemeDisplay(request).getLocale());
        loadAnswers(currentQuestionSet, request, fileManagementRequest);

        // Besides building display names, this call drops from the session any attached file whose
        // document library entry can no longer be fetched.
        Map<String, String> fileNames = getFileNamesFromSession(request);
        CharityCategory charityCategory = (CharityCategory) session.getAttribute("CHARITY_CATEGORY");
        Long income = (Long) session.getAttribute("income");

        // The view gets the file names as JSON and an income that defaults to 0 when the session
        // has none. charityType is true only when a category is present and it is a CIO.
        request.setAttribute("fileNames", new Gson().toJson(fileNames));
        request.setAttribute("charityIncome", income != null ? income : 0L);
        request.setAttribute("currentQuestionSet", currentQuestionSet);
        request.setAttribute("charityType", charityCategory != null && charityCategory.isCio());

        if(fileManagementRequest){
            getAnswersHandler().populateQuestionsWithAnswer(request, currentQuestionSet.getQuestions(), (Map<String, String>) request.getPortletSession().getAttribute("answers"));
        }

        hideDefaultErrorMessage(request);
        hideDefaultSuccessMessage(request);
    }

    /**
     * Builds a map from session field key to display name, checking each file with
     * DLAppServiceUtil.getFileEntry. A PortalException from that lookup is logged, the entry is
     * removed from the session, and it is left out of the result.
     */
    private Map<String, String> getFileNamesFromSession(RenderRequest request) {
        Map<String, String> fileNames = new HashMap<>();
        Map<String, FileInfoEnvelope> attachedFiles = AttachedFilesUtil.getAttachedFilesFromSession(request);
        // The loop walks a copy of the keys, so calls to AttachedFilesUtil.removeFile do not act
        // on the collection being iterated.
        List<String> tempAttachedFileList = new ArrayList<>(attachedFiles.keySet());
        for (String attachFileKey : tempAttachedFileList) {
            try {
                DLAppServiceUtil.getFileEntry(attachedFiles.get(attachFileKey).getFileId());
                String fileName = attachedFiles.get(attachFileKey).getFileName();
                // Keeps the text after the last hyphen, so "123-report.pdf" shows as "report.pdf".
                // A name with no hyphen stays whole, because lastIndexOf gives -1 and substring(0)
                // returns the full string.
                fileName = fileName.substring(fileName.lastIndexOf("-") +1);
                fileNames.put(attachFileKey, fileName);
            } catch (PortalException ex){
                LOGGER.error(ex.getMessage(), ex);
                AttachedFilesUtil.removeFile(request, attachFileKey);
            }

        }
        return fileNames;
    }

    @Override
    public void continueFlow(String arCycle, ActionRequest request, ActionResponse response, QuestionSet questionSet, PortletPreferences prefs){
        LOGGER.debug("Handling continueFlow");
		UserAction userAction = FlowUtilAnnualReturn.getUserAction(request);
		// Without an action there is nothing to dispatch, so the method returns without reading
		// answers or touching the session.
		if (userAction == null) {
		    LOGGER.error("NULL user action given in request. Flow cannot continue.");
		    return;
        }

		Map<String, String> answers = getAnswersHandler().getAnswersFromRequest(request);

		UserAction.Action action = userAction.getAction();

        LOGGER.debug("Action detected as " + action.toString());

        try {
            // ADD uploads files and CONTINUE validates, saves and moves on. Every other action
            // saves the answers and returns to the dashboard.
            switch (action){
                case ADD:
                    manageFileUpload(request, response, answers);
                    break;
                case CONTINUE:
                    manageSaveAndContinue(request, response, questionSet, answers);
                    break;
                default:
                    manageReturnToDashboard(request, response, questionSet, answers);
                    break;
            }
        } catch (Exception ex){
            LOGGER.error(ex.getMessage(), ex);
            SessionErrors.add(request, ex.getClass());
        }

        // With errors present, the request answers go into the portlet session, and the next
        // render's loadAnswers restores the attached-files map from them.
        if(!SessionErrors.isEmpty(request)) {
            request.getPortletSession().setAttribute("answers", answers);
        }
    }

    /**
     * Restores answers only on a normal render. After the stored answers load, the "attachedFiles"
     * JSON in the parked portlet-session answers is turned back into FileInfoEnvelope objects and
     * put back into the session files map.
     */
    private void loadAnswers(QuestionSetWrapper questionSetWrapper, RenderRequest request, boolean fileManagementRequest){
        if(fileManagementRequest){
            return;
        }
        super.loadAnswers(questionSetWrapper, request);
        getAnswersHandler().loadAnswersForPage(questionSetWrapper, request);

        Map<String, String> savedAnswers = (Map<String, String>) request.getPortletSession().getAttribute("answers");
        if(savedAnswers == null){
            return;
        }
        Type fileEnvelope = new TypeToken<HashMap<String, FileInfoEnvelope>>(){}.getType();
        // The TypeToken keeps the generic map type for Gson. A missing "attachedFiles" entry hands
        // fromJson a null string, which returns null and skips putFiles.
        Map<String, FileInfoEnvelope> files = new Gson().fromJson(savedAnswers.get("attachedFiles"), fileEnvelope);
        if(files != null) {
            AttachedFilesUtil.putFiles(request, files);
        }
    }

    private void manageFileUpload(ActionRequest request, ActionResponse response, Map<String, String> answers) throws Exception {

        Long income = getCharityIncome(request);
        Boolean isCio = isCharityCio(request);
        String radioOption = request.getParameter("radioOption");

        // On failure, validateFile has already added at least one session error. continueFlow
        // therefore parks the answers after this early return.
        if(!validateUpload(request, response, income, isCio, radioOption, getFlowWebConfiguration())){
            LOGGER.warn("File to be upload failed validation. The file may be empty, too large or have an invalid extension type. ");
            return;
        }

        UploadPortletRequest uploadRequest = PortalUtil.getUploadPortletRequest(request);

        boolean singleFileUpload = ONE_DOCUMENT_OPTION.equals(radioOption);

        if(singleFileUpload){
            LOGGER.debug("Single file upload detected");
            uploadSingleFile(request);
        } else {
            LOGGER.debug("Multiple file upload detected");
            uploadMultipleFiles(request, uploadRequest,income,isCio);
        }

        // Only a clean upload persists the files list to the stored answers and flags the next
        // render as a file-management request.
        if(SessionErrors.isEmpty(request)){
            saveAttachedFile(request);
            response.setRenderParameter("fileManagementRequest", Boolean.TRUE.toString());
        }

        // Runs whether or not the upload succeeded, so the portlet session always holds the
        // current files map as JSON next to the request answers.
        attachFilesToSession(request, answers);
    }

    /**
     * A missing income counts as 0. For a CIO that gives the two-document rule, since 0 < 25000.
     */
    private Long getCharityIncome(ActionRequest request) {
        HttpSession session = PortalUtil.getHttpServletRequest(request).getSession();
        Long income = (Long) session.getAttribute("income");
        return income != null ? income : 0L;
    }

    /**
     * A missing category counts as not a CIO, which always gives the three-document rule.
     */
    private Boolean isCharityCio(ActionRequest request) {
        HttpSession session = PortalUtil.getHttpServletRequest(request).getSession();
        CharityCategory charityCategory = (CharityCategory) session.getAttribute("CHARITY_CATEGORY");
        return charityCategory != null && charityCategory.isCio();
    }

    /**
     * The files list is written into the answers before validation, so the saved answers match the
     * files map that validateAnswers checks.
     */
    private void manageSaveAndContinue(ActionRequest request, ActionResponse response, QuestionSet questionSet, Map<String, String> answers) throws IOException {
        Map<String, FileInfoEnvelope> attachedFiles = AttachedFilesUtil.getAttachedFilesFromSession(request);
        Gson gson = new Gson();
        String updatedFileList = gson.toJson(attachedFiles);
        answers.put("attachedFiles", updatedFileList);

        validateAnswers(request, response,  answers, attachedFiles);
        // Saving, redirecting and clearing the files map happen only when validation added no
        // errors. Otherwise continueFlow parks the answers and the files stay in the session.
        if(SessionErrors.isEmpty(request)){
            getAnswersHandler().saveAnswers(request, answers, questionSet.getQsetName());

            //redirect to declare AR or landing page
            HttpSession session = PortalUtil.getHttpServletRequest(request).getSession();
            // A true "completeAr" flag in the HTTP session sends the user to the declaration step.
            // A missing or false flag uses the ordinary continue target.
            Boolean comesFromSubmitAccounts = (Boolean)session.getAttribute("completeAr");
            if(null != comesFromSubmitAccounts && comesFromSubmitAccounts) {
                FlowUtilAnnualReturn.sendRedirect(request, response, "continueToDeclaration");
            }
            else{
                FlowUtilAnnualReturn.sendRedirect(request, response, "continueTo");
            }
            // The files map is cleared only after its JSON has been saved with the answers, so the
            // list survives in the stored answers.
            AttachedFilesUtil.clearFilesMap(request);
        }

    }

    /**
     * Saves the request answers without field validation, then removes the two annual-return
     * session attributes and redirects to the configured dashboard URL.
     */
    private void manageReturnToDashboard(ActionRequest request, ActionResponse response, QuestionSet questionSet, Map<String, String> answers) throws IOException {
        if (SessionErrors.isEmpty(request)) {
            getAnswersHandler().saveAnswers(request, answers, questionSet.getQsetName());
            HttpSession session = PortalUtil.getHttpServletRequest(request).getSession();
            session.removeAttribute("ANNUAL_RETURN_ANSWERS");
            session.removeAttribute("FINANCIAL_PERIOD");

            FlowUtilAnnualReturn.sendRedirect(response, getAnnualReturnConfiguration().getAnnualReturnDashboardUrl());
            AttachedFilesUtil.clearFilesMap(request);
        }
    }

    /**
     * Writes the current files map as JSON into the answers and stores that map as the
     * portlet-session "answers" that viewFlow reads.
     */
    private void attachFilesToSession(ActionRequest request, Map<String, String> answers) {
        Map<String, FileInfoEnvelope> attachedFiles = AttachedFilesUtil.getAttachedFilesFromSession(request);
        Gson gson = new Gson();
        answers.put("attachedFiles", gson.toJson(attachedFiles));
        request.getPortletSession().setAttribute("answers", answers);
    }

    /**
     * Clearing the map first means a combined document replaces any separate documents already
     * attached. The single file is then stored under "tarAcctsDocument_one".
     */
    private void uploadSingleFile(ActionRequest request) throws IOException, PortalException {
        AttachedFilesUtil.clearFilesMap(request);

        String uploadFolderName = getFlowWebConfiguration().uploadFolderName();
        FileInfoEnvelope uploadedFile = _fileUploadHandler.createNewFileUpload(request, "tarAcctsDocument_one", 0L, uploadFolderName);

        AttachedFilesUtil.putFile(request,"tarAcctsDocument_one", uploadedFile);
    }

    private void uploadMultipleFiles(ActionRequest request, UploadPortletRequest uploadRequest, Long income, Boolean isCio) throws IOException, PortalException {
        Map<String, FileInfoEnvelope> attachedFiles = AttachedFilesUtil.getAttachedFilesFromSession(request);
        // Removes an earlier combined document so combined and separate uploads never sit in the
        // map together.
        if (attachedFiles.get("tarAcctsDocument_one") != null) {
            AttachedFilesUtil.removeFile(request, "tarAcctsDocument_one");
        }
        List<String> fileSuffixList = createListOfDocSuffix(isCio, income);

        // Uploads only the fields that carry a file name, so entries already attached under other
        // suffixes are kept.
        for (String suffix : fileSuffixList) {
            boolean fileExists = Validator.isNotNull(uploadRequest.getFileName("tarAcctsDocument" + suffix));
            if (fileExists) {
                String uploadFolderName = getFlowWebConfiguration().uploadFolderName();
                PortletUtil.getThemeDisplay(request).getUserId();
                FileInfoEnvelope uploadedFile = _fileUploadHandler.createNewFileUpload(request, "tarAcctsDocument" + suffix, 0L, uploadFolderName);
                AttachedFilesUtil.putFile(request,"tarAcctsDocument" + suffix, uploadedFile);
            }
        }
    }

    /**
     * Loads the stored UPLOAD_TAR_ACCTS answers, replaces only their "attachedFiles" value and
     * saves them back. Uploaded files are thus recorded before the user continues, and other
     * stored answers keep their saved values.
     */
    private void saveAttachedFile(ActionRequest request) {
        Gson gson = new Gson();
        Map<String, String> answers = getAnswersHandler().getAnnualReturnAnswers(request, QuestionSet.UPLOAD_TAR_ACCTS.getQsetName());

        Map<String, FileInfoEnvelope> attachedFiles = AttachedFilesUtil.getAttachedFilesFromSession(request);
        String updatedFileList = gson.toJson(attachedFiles);
        answers.put("attachedFiles", updatedFileList);
        getAnswersHandler().saveAnswers(request, answers, QuestionSet.UPLOAD_TAR_ACCTS.getQsetName());
    }

    /**
     * TAR and accounts upload portlet: creates the list of suffixes of the input fields based on preconditions.
     * Precondition: if the charity is a CIO and the income is smaller than 25000,
     * then the list of suffixes consists of two suffixes,
     * otherwise the list consists of three suffixes.
     *
     * @param isCio     true if the charity is a CIO, false otherwise
     * @param income    the income of the charity for the financial year
     * @return the list of the suffixes for input field names
     */
    public List<String> createListOfDocSuffix(Boolean isCio, Long income) {
        List<String> listOfDocsFieldNames;
        // For example, a CIO with income 24999 gets "_tar" and "_acct". A CIO with 25000, or a
        // non-CIO with 0, gets all three.
        if(isCio && (income < SPECIAL_INCOME)){
            listOfDocsFieldNames = Arrays.asList("_tar", "_acct");
        } else {
            listOfDocsFieldNames = Arrays.asList("_tar", "_acct", "_ear");
        }
        return listOfDocsFieldNames;
    }

    /**
     * Checks only the files in the current request and returns true when each checked file passes.
     */
    public boolean validateUpload(ActionRequest request, ActionResponse response, Long income,  Boolean isCio, String option, FlowWebConfiguration flowWebConfiguration){

        UploadPortletRequest uploadRequest = PortalUtil.getUploadPortletRequest(request);
        List<String> acceptedFileExtensions = Arrays.asList(flowWebConfiguration.uploadAcceptedFileExts());
        boolean isValid = true;

        // The combined option always validates the "_one" field. In the separate mode, fields with
        // no file name are skipped, so submitting none returns true.
        if (ONE_DOCUMENT_OPTION.equals(option)) {
            isValid = validateFile(
                request, response, uploadRequest, acceptedFileExtensions, "tarAcctsDocument", "_one");
        } else {
            for (String suffix : createListOfDocSuffix(isCio,income)) {
                if (Validator.isNotNull(uploadRequest.getFileName("tarAcctsDocument"+suffix)) ) {
                    // The call comes before "&& isValid" so that every chosen file is validated
                    // and gets its own error, even after an earlier one fails.
                    isValid = validateFile(
                        request, response, uploadRequest, acceptedFileExtensions, "tarAcctsDocument", suffix) && isValid;
                }
            }
        }
        return isValid;
    }

    /**
     * Validates the page's questions and then checks that enough documents are attached for the
     * chosen option. Any problems are added as field errors on UPLOAD_TAR_ACCTS.
     */
    public void validateAnswers(ActionRequest request, ActionResponse response, Map<String, String> answers,
                                Map<String, FileInfoEnvelope> attachedFiles){
        Long income = getCharityIncome(request);
        Boolean isCio = isCharityCio(request);
        List<String> listOfDocSuffix = createListOfDocSuffix(isCio,income);
        boolean verifyIsNoDocUploaded = Validator.isNull(attachedFiles.get("tarAcctsDocument_one"));
        String option = request.getParameter("radioOption");

        // size is 1 only when the combined option is chosen and a combined document is attached.
        // Otherwise it is the number of required documents, 2 or 3.
        int size = ONE_DOCUMENT_OPTION.equals(option)  && !verifyIsNoDocUploaded ? 1 : listOfDocSuffix.size();
        // Both branches require the combined option: size 1 means combined with a document, and
        // the other branch means combined with none. So the flag is true exactly when radioOption
        // is "one".
        boolean errorDisplayCondition = (size == 1 || (size == listOfDocSuffix.size() && ONE_DOCUMENT_OPTION.equals(option)));
        QuestionSet questionSet = QuestionSet.UPLOAD_TAR_ACCTS;

        List<Question> questions = getQuestionSetMapper().getQuestions(request, questionSet);
        // A CIO with income below 25000 has only the nrOfDocuments question validated. Every
        // other charity has all questions validated.
        if(income < SPECIAL_INCOME && isCio){
            List<Question> nrOfDocumentsQuestions = questions.stream()
                .filter(e -> e.getField().getName().equals("nrOfDocuments"))
                .collect(Collectors.toList());
            getFieldsValidatorsHandler().validateAnswers(request, response, answers, nrOfDocumentsQuestions, 10, true);
        } else {
            getFieldsValidatorsHandler().validateAnswers(request, response, answers, questions, 10, true);
        }

        int rank = 0;

        // Worked cases for a CIO below 25000 (two required): combined with its document gives 1 <
        // 1 false and 1 == 2 false, so no error. Combined with nothing gives 0 < 2, so an "_one"
        // error is added. Combined while two separate files are attached gives 2 == 2, so an
        // "_one" error is added. Separate with only "_tar" gives 1 < 2, so validateFiles flags
        // "_acct".
        if(null != option && !option.isEmpty()){
            if((attachedFiles.size() < size ||
                (attachedFiles.size() == listOfDocSuffix.size() && ONE_DOCUMENT_OPTION.equals(option)))){
                if(errorDisplayCondition){
                    // Pre-increment gives this single error a rank of 1.
                    FieldsValidatorsHandler.addError(request, response, questionSet, "uploadedFile" + "_one",
                        "attach.tar.one.doc.incomplete", ++rank);
                } else {
                    validateFiles(request, response, questionSet, attachedFiles,
                        isCio, income, rank);
                }
            }
        }
    }

    /**
     * Each helper runs in its own statement before the results are combined with ||, so every
     * missing file gets its own error. Ranks passed in from validateAnswers are 0 for "_tar", 1
     * for "_acct" and 2 for "_ear".
     */
    private boolean validateFiles(ActionRequest request, ActionResponse response, QuestionSet questionSet,
                                  Map<String, FileInfoEnvelope> attachedFiles, Boolean isCio, Long income, int rank) {
        boolean validFirstFile = validateTarFile(
            request, response, questionSet, attachedFiles, "_tar", rank++);

        boolean validSecondFile = validateAcctFile(
            request, response, questionSet, attachedFiles, "_acct", rank++);

        // The "_ear" file is checked only outside the CIO case below 25000. The result is true
        // when at least one checked file is present.
        if(isCio && income < SPECIAL_INCOME){
            return validFirstFile || validSecondFile;
        } else {
            boolean validThirdFile = validateEarFile(
                request, response, questionSet, attachedFiles, "_ear", rank++);
            return validFirstFile || validSecondFile || validThirdFile;
        }
    }

    /**
     * Adds an error on "uploadedFile" plus the suffix when the matching session entry is null, and
     * returns whether the file is attached.
     */
    private boolean validateTarFile(ActionRequest request, ActionResponse response, QuestionSet questionSet,
                                    Map<String, FileInfoEnvelope> attachedFiles, String fileTypeExtension, int rank){
        boolean fileAttached = false;
        if (Validator.isNull(attachedFiles.get("tarAcctsDocument" + fileTypeExtension))) {
            FieldsValidatorsHandler
                .addError(request, response, questionSet, "uploadedFile" + fileTypeExtension,
                    "attach.tar.one.doc.incomplete", rank);
            fileAttached = false;
        } else {
            fileAttached = true;
        }
        return fileAttached;
    }

    /**
     * Does the same check as validateTarFile, used for the "_acct" suffix with the same message
     * key.
     */
    private boolean validateAcctFile(ActionRequest request, ActionResponse response, QuestionSet questionSet,
                                     Map<String, FileInfoEnvelope> attachedFiles, String fileTypeExtension, int rank){
        boolean fileAttached = false;
        if (Validator.isNull(attachedFiles.get("tarAcctsDocument" + fileTypeExtension))) {
            FieldsValidatorsHandler
                .addError(request, response, questionSet, "uploadedFile" + fileTypeExtension,
                    "attach.tar.one.doc.incomplete", rank);
            fileAttached = false;
        } else {
            fileAttached = true;
        }
        return fileAttached;
    }

    /**
     * Does the same check as validateTarFile, used for the "_ear" suffix with the same message
     * key.
     */
    private boolean validateEarFile(ActionRequest request, ActionResponse response, QuestionSet questionSet,
                                    Map<String, FileInfoEnvelope> attachedFiles, String fileTypeExtension, int rank){
        boolean fileAttached = false;
        if (Validator.isNull(attachedFiles.get("tarAcctsDocument" + fileTypeExtension))) {
            FieldsValidatorsHandler
                .addError(request, response, questionSet, "uploadedFile" + fileTypeExtension,
                    "attach.tar.one.doc.incomplete", rank);
            fileAttached = false;
        } else {
            fileAttached = true;
        }
        return fileAttached;
    }


    /**
     * Validates the upload field made of fieldName and suffix, such as "tarAcctsDocument_tar",
     * against MAX_FILE_SIZE and the configured extensions. Any error goes on the matching
     * "uploadedFile" field, such as "uploadedFile_tar", using the message key from the result.
     */
    private Boolean validateFile(
        ActionRequest request,
        ActionResponse actionResponse,
        UploadPortletRequest portletRequest,
        List<String> acceptedFileExtensions,
        String fieldName, String fileExtension) {

        ValidationResult validationResult =
            ValidationUtils.validateUploadedFile(portletRequest, fieldName + fileExtension, MAX_FILE_SIZE,
                acceptedFileExtensions);
        if (!validationResult.isSuccessful()) {
            FieldsValidatorsHandler
                .addError(request, actionResponse, QuestionSet.UPLOAD_TAR_ACCTS,
                    "uploadedFile" + fileExtension, validationResult.getErrorMessageKey());
        }
        return validationResult.isSuccessful();
    }
}
