/*
 * Drives the AR25 declaration page. Render requires the confirmationPageUrl preference and can
 * first persist a stub return when startARPartAPage is set. It then loads the declaration
 * questions and pre-fills the submission date and the submitter's name and email from the
 * logged-in user when they are absent. It also exposes the uploaded accounts answers and the
 * category. Submit validates and saves the declaration and then submits the return; on success it
 * clears the answers and redirects to confirmationPageUrl.
 */
package uk.gov.ixsavex.ar25.handlers;

import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.model.User;
import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.Validator;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletRequest;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import uk.gov.ixsavex.annualreturn.ccewform.data.QuestionSetWrapper;
import uk.gov.ixsavex.ar25.AR25Constants;
import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;
import uk.gov.ixsavex.portal.common.portlet.PortletUtil;
import uk.gov.ixsavex.portal.common.util.DateUtils;
import uk.gov.ixsavex.util.FlowUtilAnnualReturn;
import uk.gov.common.handlers.PortletBase;

public class DeclarationPortletHandlerAR25 extends PortletBase {

	private static final Log LOGGER = LogFactoryUtil.getLog(DeclarationPortletHandlerAR25.class);

	public DeclarationPortletHandlerAR25() {
		super("uk_gov_ixsavex_portlet_declaration_ARDeclarationPortlet", AR25Constants.AR25_IDENTIFIER);
	}

	@Override
	public void viewFlow(String arCycle, RenderRequest request, RenderResponse response, QuestionSet questionSet,
			PortletPreferences prefs) {
		// The argument is replaced by DECLARATION, so the UNKNOWN test below always passes and
		// only the preference decides.
		questionSet = QuestionSet.DECLARATION;
		if (Validator.isBlank(prefs.getValue("confirmationPageUrl", "")) == false && questionSet != QuestionSet.UNKNOWN) {
			
			// Boolean.valueOf means only "true", in any case, triggers the stub record.
			boolean startARPartAPage = Boolean.valueOf(prefs.getValue("startARPartAPage", "false"));
			//If part A then by default save annual return stub record in backend database
			if(startARPartAPage) {
				this.getAnswersHandler().persistInDatabaseBackendDataForInflightAr(request);
			}

			QuestionSetWrapper currentQuestionSet = getQuestionSetMapper().loadCurrentQuestionSet(questionSet, PortletUtil.getThemeDisplay(request).getLocale());
			this.declarationLoadAnswers(currentQuestionSet, request);
			
			hideDefaultErrorMessage(request);
			hideDefaultSuccessMessage(request);

			request.setAttribute("category", this.getCategory(arCycle));
		}
		else {
			request.setAttribute("isNotConfigured", Boolean.TRUE);
		}
	}
	
    /**
     * Relies on loadAnswersForPage having set the currentQuestionSet request attribute, which is
     * read back straight after the call.
     */
    protected void declarationLoadAnswers(QuestionSetWrapper questionSetWrapper, RenderRequest request) {
    	this.getAnswersHandler().loadAnswersForPage(questionSetWrapper, request);
    
		QuestionSetWrapper currentQuestionSet = (QuestionSetWrapper)request.getAttribute("currentQuestionSet");

		if (currentQuestionSet != null) {

			Map<String, String> answers = (Map<String, String>)request.getPortletSession().getAttribute("answers");
			
			// Missing or empty answers become a one-entry map with an empty submission_date, so
			// the size check below always holds on this path.
			if(answers == null || answers.isEmpty()) {
				answers = new HashMap<String, String>();
				answers.put("submission_date", "");
			}

			if (answers.size() > 0) {			
				answers = Validator.isNotNull(answers) ? answers : new HashMap<String, String>();
				// Auto-population fills only keys that are absent or null, so an empty
				// submission_date survives it and is dated by the check that follows.
				setAutoPopulateFields(answers, request);
			    // A missing or empty submission date becomes today's date. Any date already entered
			    // is kept.
			    if (answers.get("submission_date") == null || answers.get("submission_date").isEmpty()) {
	                answers.put("submission_date", DateUtils.convertDateToString(new Date()));
	            }
				this.getAnswersHandler().populateQuestionsWithAnswer(request, currentQuestionSet.getQuestions(), answers); 
				// The completed map is written back so the submit path and later renders see the
				// defaults.
				request.getPortletSession().setAttribute("answers", answers);			
				request.setAttribute("currentQuestionSet", currentQuestionSet);
			}
			

			//Get uploaded accounts answers to display report summary 
			Map<String, String> annualReturnAnswers = this.getAnswersHandler().getAnnualReturnAnswers(request, QuestionSet.UPLOAD_TAR_ACCTS.getQsetName());  
			// arData carries the uploaded accounts answers for the report summary.
			request.setAttribute("arData", annualReturnAnswers);
    	}
	}

	
	@Override
	public void continueFlow(String arCycle, ActionRequest request, ActionResponse response, QuestionSet questionSet,
			PortletPreferences prefs) {
		try {

			Map<String, String> answers = getAnswersHandler().getAnswersFromRequest(request);

			// Declaration answers are always validated as a save-and-continue against the
			// DECLARATION questions.
			this.getFieldsValidatorsHandler().validateAnswers(request, 
															  response, 
															  answers, 
															  this.getQuestionSetMapper().getQuestions(request, QuestionSet.DECLARATION), 
															  0, 
															  true);

			if (SessionErrors.isEmpty(request)) {
				this.getAnswersHandler().saveAnswers(request, answers, QuestionSet.DECLARATION.getQsetName());
				
				//save data and submit
				boolean noErrors = this.getAnswersHandler().submitArTarAccts(request, true);

				// When submission reports errors there is no redirect, and the stored answers are
				// not cleared.
				if(noErrors) {
					this.getAnswersHandler().clearAnnualReturnAnswers(request);
					FlowUtilAnnualReturn.sendRedirect(request, response,"confirmationPageUrl");
				}
				
			} else {
				request.getPortletSession().setAttribute("answers", answers);
			}

		} catch (IOException | PortalException ex) {
			LOGGER.error(ex.getMessage(), ex);
			// The exception class is recorded as a session error so the page can report the
			// failure.
			SessionErrors.add(request, ex.getClass());
		}
	}

	/**
	 * If the user lookup throws, none of the four fields is filled.
	 */
	private void setAutoPopulateFields(Map<String, String> answers, PortletRequest portletRequest) {
		try {
			User user = PortalUtil.getUser(portletRequest);
			updateFieldIfNotAlreadySet(answers, "submission_date", DateUtils.convertDateToString(new Date())); // current date
			updateFieldIfNotAlreadySet(answers, "submitter_firstName", user.getFirstName());
			updateFieldIfNotAlreadySet(answers, "submitter_surname", user.getLastName());
			updateFieldIfNotAlreadySet(answers, "submitter_email", user.getEmailAddress());
		} catch (PortalException e) {
			LOGGER.error("Problem getting user from request.", e);
		}
	}

	/**
	 * A key holding an empty string counts as set; only absent or null values are replaced, so an
	 * empty submitter_email stays empty.
	 */
	private void updateFieldIfNotAlreadySet(Map<String, String> answers, String fieldName, String value) {
		Optional<String> fieldValueOpt = getAnswerValue(answers, fieldName);
		if (!fieldValueOpt.isPresent()) {
			answers.put(fieldName, value);
		}
	}

	private Optional<String> getAnswerValue(Map<String, String> answers, String fieldName) {
		// A null map yields an empty Optional instead of a lookup.
		return Validator.isNotNull(answers) ? Optional.ofNullable(answers.get(fieldName)) : Optional.empty();
	}
	
}
