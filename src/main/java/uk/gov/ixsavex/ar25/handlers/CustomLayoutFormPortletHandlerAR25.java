/*
 * Handles custom-layout question pages of the AR25 return. Render loads the configured question
 * set and its saved answers, and for the liabilities page it also exposes the current-plus-fixed
 * assets total. Submit merges the request's answers into UserEnteredData under this question set
 * and then validates them. On the funds page it also compares total funds with the recomputed
 * total liabilities, and on Continue with a mismatch it saves and routes to an intermediary render
 * command. Otherwise valid answers are saved and the user either continues or returns to the
 * dashboard, while invalid answers stay in the portlet session for redisplay.
 */
package uk.gov.ixsavex.ar25.handlers;

import com.liferay.portal.kernel.json.JSONException;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.Validator;

import java.io.IOException;
import java.util.Map;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletPreferences;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.servlet.http.HttpSession;

import uk.gov.ixsavex.annualreturn.ccewform.data.QuestionSetWrapper;
import uk.gov.ixsavex.annualreturn.customlayoutform.CustomAnswersValidation;
import uk.gov.ixsavex.ar25.AR25Constants;
import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;
import uk.gov.ixsavex.portal.annualreturn.exception.NoSuchAnnualReturnCallException;
import uk.gov.ixsavex.portal.annualreturn.model.UserEnteredData;
import uk.gov.ixsavex.portal.common.model.UserAction;
import uk.gov.ixsavex.portal.common.portlet.PortletUtil;
import uk.gov.ixsavex.util.FlowUtilAnnualReturn;
import uk.gov.common.handlers.AnswersHandler;
import uk.gov.common.handlers.PortletBase;

public class CustomLayoutFormPortletHandlerAR25 extends PortletBase {
	private static final Log LOGGER = LogFactoryUtil.getLog(CustomLayoutFormPortletHandlerAR25.class);

    public CustomLayoutFormPortletHandlerAR25() {
    	super("uk_gov_ixsavex_portlet_resources_CustomLayoutFormPortlet", AR25Constants.AR25_IDENTIFIER);
	}

    @Override
	public void viewFlow(String arCycle, RenderRequest request, RenderResponse response, QuestionSet questionSet, PortletPreferences prefs) {
		// The page renders only when the questionSet preference is non-blank and the resolved
		// question set is known; otherwise the view is flagged as not configured.
		if(!Validator.isBlank(prefs.getValue("questionSet", "")) && questionSet != QuestionSet.UNKNOWN) {

			QuestionSetWrapper currentQuestionSet = getQuestionSetMapper().loadCurrentQuestionSet(questionSet, PortletUtil.getThemeDisplay(request).getLocale());
			getAnswersHandler().loadAnswers(currentQuestionSet, request);

			hideDefaultErrorMessage(request);

			// Question sets are compared by name, not by enum identity.
			if (QuestionSet.ASSETS_LIABILITIES_LIABILITIES.getQsetName().equals(questionSet.getQsetName())) {
				request.setAttribute("currentAssetPlusFixedAsset", this.getAnswersHandler().computeCrtAssetsPlusFixedAssets(request));

			}
		} else {
			request.setAttribute("isNotConfigured", Boolean.TRUE);
		}
	}

	@Override
	public void continueFlow(String arCycle, ActionRequest request, ActionResponse response, QuestionSet questionSet, PortletPreferences prefs) {
		try {
            UserEnteredData userEnteredData = getAnnualReturnServiceContainer().getUserEnteredDataService().getUserEnteredData(request);

			// Storing the request answers first means the map read next holds exactly what this
			// page submitted.
			userEnteredData.putQuestionSet(questionSet, getAnswersHandler().getAnswersFromRequest(request));
			Map<String, String> answers = userEnteredData.getQuestionSetMap(questionSet);//answers for only this page

            UserAction userAction = FlowUtilAnnualReturn.getUserAction(request);

            if (userAction != null) {
            	if(LOGGER.isDebugEnabled()) {
            		LOGGER.debug("User action: " + userAction.getAction() + ", data: " + userAction.getData());
            	}
                // Any action other than CONTINUE is treated as save-and-exit: the answers are
                // saved and the user is sent to the dashboard.
                boolean saveAndContinue = userAction.getAction() == UserAction.Action.CONTINUE;

            	// The branch and the save key use the preference value, not the questionSet
            	// argument.
            	String questionSetName = prefs.getValue("questionSet", null);
            	
                if (QuestionSet.ASSETS_LIABILITIES_ASSETS.getQsetName().equals(questionSetName)) {
                    // The assets page is validated against this page's answers and its question
                    // list. The custom asset checks run only if field validation recorded no
                    // session errors.
                    this.getFieldsValidatorsHandler().validateAnswers(request, 
                    												  response, 
                    												  answers, 
                    												  this.getQuestionSetMapper().getQuestions(request, questionSet), 
                    												  2, 
                    												  saveAndContinue);
                    if (SessionErrors.isEmpty(request)) {
                        CustomAnswersValidation.validateAssetsAnswers(request, response, answers);
                    }
                    
                } else {                
	                // Other pages are validated against the whole UserEnteredData rather than just
	                // this page's map.
	                this.getFieldsValidatorsHandler().validateAnswers(request, response, userEnteredData, 0, saveAndContinue);
                }
				
               
                
                if (QuestionSet.ASSETS_LIABILITIES_FUNDS.getQsetName().equals(questionSetName)) {

                	// For the funds page, liabilities come from the stored return, and their total
                	// is recomputed using the current-plus-fixed assets figure.
                	Map<String, String> liabilitiesAnswers = this.getAnswersHandler().getAnnualReturnAnswers(request,
							QuestionSet.ASSETS_LIABILITIES_LIABILITIES.getQsetName());

                    AnswersHandler.computeTotalForLiabilities(liabilitiesAnswers, this.getAnswersHandler().computeCrtAssetsPlusFixedAssets(request));

                    String totalLiabilities = liabilitiesAnswers.containsKey("totalLiabilities") ? liabilitiesAnswers.get("totalLiabilities") : null;

                    // A missing or non-numeric total counts as 0. A liabilities total of "" makes
                    // Long.valueOf throw, so it is logged and stays 0.
                    Long totalSumOfLiabilities = 0l;
		            if(totalLiabilities != null) {

                        try {
                            totalSumOfLiabilities = Long.valueOf(totalLiabilities);
                        } catch (NumberFormatException ex) {
                            LOGGER.error("Invalid number for total liabilities " + ex);
                        }

                    } else {
                        LOGGER.warn("Total liabilities not set");
                    }

                    String totalFundsStringValue = answers.containsKey("totalFunds") ? answers.get("totalFunds") : null;

                    // Funds are checked for emptiness before parsing, so an empty value also gives
                    // 0. For example, liabilities 1500 against funds "" compares 1500 with 0 and
                    // counts as a mismatch.
                    Long totalSumOfFunds = 0l;
                    if(totalFundsStringValue != null  && !totalFundsStringValue.isEmpty()) {

                        try {
                            totalSumOfFunds = Long.valueOf(totalFundsStringValue);
                        } catch (NumberFormatException ex) {
                            LOGGER.error("Invalid number for total funds " + ex);
                        }

                    } else {
                        LOGGER.warn("Total funds not set");
                    }
                    
                    // liabilities and funds differ: save and show the intermediary page
                    if(saveAndContinue  && !totalSumOfLiabilities.equals(totalSumOfFunds) && SessionErrors.isEmpty(request)) {
			    		this.getAnswersHandler().saveAnswers(request, answers, questionSetName);			    		
						setUpIntermediaryPage(request, response, answers);
                    	return;
                    }
                    
			    }

                
                
                // Answers are saved only when validation left no session errors.
                if (SessionErrors.isEmpty(request) ) {
                    this.getAnswersHandler().saveAnswers(request, answers, questionSetName);

                    if(saveAndContinue) {
                        // Boolean.valueOf treats anything but "true", in any case, as false,
                        // including the empty default.
                        String disableContinueToTypeIncome = prefs.getValue("disableContinueToBasedOnTypeIncome", "");
                        this.getBusinessValidatorsHandler().continueTo(request, response, Boolean.valueOf(disableContinueToTypeIncome));
                    } else {
                        HttpSession session = PortalUtil.getHttpServletRequest(request).getSession();
                        // Leaving to the dashboard removes the cached answers and the
                        // FINANCIAL_PERIOD attribute from the HTTP session before redirecting.
                        session.removeAttribute("ANNUAL_RETURN_ANSWERS");
                        session.removeAttribute("FINANCIAL_PERIOD");

                    	FlowUtilAnnualReturn.sendRedirect(response, this.getAnnualReturnConfiguration().getAnnualReturnDashboardUrl());
                    }
                } else {
                    // Failed answers are kept in the portlet session so the re-rendered page can
                    // show what was entered.
                    request.getPortletSession().setAttribute("answers", answers);
                }
            } else {
                LOGGER.warn("Unknown user action command");
            }
        } catch (IOException ex) {
            // Failures are logged only, and no redirect or render parameter is set.
            LOGGER.error(ex.getMessage(), ex);
        } catch (NoSuchAnnualReturnCallException e) {
        	LOGGER.error(e.getMessage(), e);
		} catch (JSONException e) {
			LOGGER.error(e.getMessage(), e);
		}
	}


	/**
	 * Only selects the render command. The answers argument is not used here, and the method is
	 * protected so subclasses can override it.
	 */
	protected void setUpIntermediaryPage(ActionRequest request, ActionResponse response, Map<String, String> answers){
		response.setRenderParameter("mvcRenderCommandName", "LiabilitiesFundsNotEqualRenderCommand");
	}
	
	
}
