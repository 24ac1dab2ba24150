/*
 * Runs the assets, liabilities and funds form of the annual return as a step-by-step flow. An
 * AssetsLiabilitiesState kept in the portlet session under checkerState tracks the current step;
 * rendering parses the step render parameter, loads the answers of the matching question set and
 * publishes the state and the step's action page. Submitting validates on continue, saves answers,
 * then advances the state and sets the next step parameter, hands over to the continueTo target
 * after the funds step, or, for other actions, clears the session's return data and goes to the
 * dashboard.
 */
package uk.gov.ixsavex.ar25.handlers;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.Validator;

import java.io.IOException;
import java.util.Map;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.servlet.http.HttpSession;

import uk.gov.ixsavex.annualreturn.assetsliabilities.AssetsLiabilitiesState;
import uk.gov.ixsavex.annualreturn.assetsliabilities.AssetsLiabilitiesStep;
import uk.gov.ixsavex.annualreturn.ccewform.data.QuestionSetWrapper;
import uk.gov.ixsavex.annualreturn.customlayoutform.CustomAnswersValidation;
import uk.gov.ixsavex.ar25.AR25Constants;
import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;
import uk.gov.ixsavex.portal.common.model.UserAction;
import uk.gov.ixsavex.portal.common.portlet.PortletUtil;
import uk.gov.ixsavex.util.FlowUtilAnnualReturn;
import uk.gov.common.handlers.PortletBase;

public class AssetsLiabilitiesPortletHandlerAR25 extends PortletBase {

    private static final Log LOGGER = LogFactoryUtil.getLog(AssetsLiabilitiesPortletHandlerAR25.class);

    public AssetsLiabilitiesPortletHandlerAR25() {
        super("uk_gov_ixsavex_portlet_assetsliabilities_AssetsLiabilitiesPortlet", AR25Constants.AR25_IDENTIFIER);
    }

    @Override
    public void viewFlow(String arCycle, RenderRequest renderRequest, RenderResponse renderResponse, QuestionSet questionSet, PortletPreferences prefs) {
        assetsLiabilitiesPortletFlow(arCycle, renderRequest, questionSet, prefs);
        // Step setup runs before the common form view flow, so the step attributes are already on
        // the request when it runs.
        commonCcewFormViewFlow(arCycle, renderRequest, renderResponse, questionSet, prefs);
    }

    
    private void assetsLiabilitiesPortletFlow(String arCycle, RenderRequest renderRequest, QuestionSet questionSet, PortletPreferences prefs) {
    	// Only continueTo is required here; without it the page is flagged as not configured and
    	// no step state is created or read.
    	if (Validator.isBlank(prefs.getValue("continueTo", null))) {
            renderRequest.setAttribute("isNotConfigured", Boolean.TRUE);
            
        }else {
            PortletSession session = renderRequest.getPortletSession();

            // The state is created once per portlet session and shared with the action phase,
            // which reads it back from the same attribute.
            AssetsLiabilitiesState state = (AssetsLiabilitiesState) session.getAttribute("checkerState");
            if (state == null) {
                state = new AssetsLiabilitiesState();
                session.setAttribute("checkerState", state);
            }
        	
        	final String stepName = ParamUtil.getString(renderRequest, "step");
            AssetsLiabilitiesStep assetsLiabilitiesStep;
            
            // Any step name that is not an enum constant, including the empty string returned when
            // the parameter is absent, resets the state to its first step.
            try {
            	assetsLiabilitiesStep = AssetsLiabilitiesStep.valueOf(stepName);
            } catch (Exception e) {
                // wrong step, reset to the first one
            	assetsLiabilitiesStep = state.resetToFirstStep();
            }
            
            
            // The question set shown follows the step taken from the render parameter, not the
            // step stored in the session state.
            assetsLiabilitiesLoadAnswers(renderRequest, assetsLiabilitiesStep.getQuestionKey());
            renderRequest.setAttribute("checkerState", state);
            renderRequest.setAttribute("actionPage", assetsLiabilitiesStep.getActionPage());
            // Default error and success messages are suppressed for every step.
            hideDefaultErrorMessage(renderRequest);
            hideDefaultSuccessMessage(renderRequest);
        }
    }
    
    private void assetsLiabilitiesLoadAnswers(RenderRequest renderRequest, String questionKey) {
        
    	HttpSession httpSession = PortalUtil.getHttpServletRequest(renderRequest).getSession();
    	Object organizationId = httpSession.getAttribute("ORGANIZATION_ID");
    	String orgId = organizationId != null ? String.valueOf(organizationId) : null;
        // A missing organisation or period only logs a warning; answer loading still goes ahead.
        Long financialPeriod = (Long)httpSession.getAttribute("FINANCIAL_PERIOD");
        
        if ( orgId == null || financialPeriod == null) {
            LOGGER.warn("To retrieve the saved annual return you must be logged as charity !");
        }
        
        
        // Question keys map to question sets: Q22 to assets, Q23 to liabilities, Q24 to funds; any
        // other key loads nothing and publishes no currentQuestionSet.
        switch (questionKey) {
            case "Q22"
            	:
 	            assetsLiabilitiesLoadAnswersByPage(QuestionSet.ASSETS_LIABILITIES_ASSETS, renderRequest);
            	break;
            case "Q23"
            	:
            	assetsLiabilitiesLoadAnswersByPage(QuestionSet.ASSETS_LIABILITIES_LIABILITIES, renderRequest);
            	break;
            case "Q24"
            	:
            	assetsLiabilitiesLoadAnswersByPage(QuestionSet.ASSETS_LIABILITIES_FUNDS, renderRequest);
            	break;
        }

    }
    
    /**
     * Picks the answers to show, writes them back to the portlet session, fills the question
     * wrappers with them and publishes the wrapper as currentQuestionSet.
     */
    private void assetsLiabilitiesLoadAnswersByPage(QuestionSet questionSet, RenderRequest renderRequest) {

        QuestionSetWrapper currentQuestionSet = assetsLiabilitiesLoadCurrentQuestionSet(renderRequest, questionSet);
        Map<String, String> storedAReturnAnswers;
        if (SessionErrors.isEmpty(renderRequest)) {
            // With no session errors, answers come from the stored return for this set's name.
            storedAReturnAnswers = getAnswersHandler().getAnnualReturnAnswers(renderRequest, questionSet.getQsetName());
        } else {
            // If request has already been validated and failed then do not load fresh answers
            // but get the form input data as submitted as stored in the session instead
            storedAReturnAnswers = (Map) renderRequest.getPortletSession().getAttribute("answers");
        }
       
        // Writing the map back leaves the session holding the answers of the last rendered step,
        // which is what the error branch reads on the next render.
        renderRequest.getPortletSession().setAttribute("answers", storedAReturnAnswers);

        getAnswersHandler().populateQuestionsWithAnswer(renderRequest, currentQuestionSet.getQuestions(), storedAReturnAnswers);
        renderRequest.setAttribute("currentQuestionSet", currentQuestionSet);
    }
    
    private QuestionSetWrapper assetsLiabilitiesLoadCurrentQuestionSet(final PortletRequest request, QuestionSet questionSet) {
        // Question wrappers are loaded for the locale of the current theme display.
        return getQuestionSetMapper().loadCurrentQuestionSet(questionSet, PortletUtil.getThemeDisplay(request).getLocale());
    }
    

    @Override
    public void continueFlow(String arCycle, ActionRequest actionRequest, ActionResponse actionResponse, QuestionSet questionSet, PortletPreferences prefs) {

        try {


            // Answers are read once before validation so the same map is either saved on success
            // or kept in the session on failure.
            final Map<String, String> answers = getAnswersHandler().getAnswersFromRequest(actionRequest);
            // The step state comes from the portlet session populated during rendering.
            final AssetsLiabilitiesState als = getAssetsLiabilitiesState(actionRequest);
            
            UserAction userAction = FlowUtilAnnualReturn.getUserAction(actionRequest);
            
            // A request with no recognised user action does nothing.
            if (userAction != null) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("User action: " + userAction.getAction() + ", data: " + userAction.getData());
                }

                // Only CONTINUE triggers validation; any other action skips it and is blocked only
                // by errors already pending in the session.
                boolean saveAndContinue = userAction.getAction() == UserAction.Action.CONTINUE;
                if (saveAndContinue) {
                    validate(actionRequest, actionResponse, questionSet);
                }

                if (SessionErrors.isEmpty(actionRequest)) {
                    // Answers are saved under the question set's name only when no errors are
                    // pending.
                    getAnswersHandler().saveAnswers(actionRequest, answers, questionSet.getQsetName());
                    if (saveAndContinue) {
                        // Completing the funds step leaves the flow through the continueTo
                        // preference; any earlier step advances the state and re-renders with the
                        // next step's name.
                        if (als.getStep().equals(AssetsLiabilitiesStep.FUNDS)) {
                            FlowUtilAnnualReturn.sendRedirect(actionRequest, actionResponse,
                                "continueTo");
                        } else {
                            als.moveToNextStep();
                            // After moving on, continueToNextStep either sets the step render
                            // parameter to the new step's name or drops the state if STEPS_ENDED
                            // was reached.
                            continueToNextStep(actionRequest, actionResponse, als);
                        }
                    } else {
                        HttpSession session = PortalUtil.getHttpServletRequest(actionRequest).getSession();
                        // Non-continue actions clear the stored annual return answers and the
                        // selected financial period from the HTTP session before going to the
                        // dashboard; without that period the financial period page redirects back
                        // to the first page.
                        session.removeAttribute("ANNUAL_RETURN_ANSWERS");
                        session.removeAttribute("FINANCIAL_PERIOD");
                        FlowUtilAnnualReturn.sendRedirect(actionResponse, getAnnualReturnConfiguration().getAnnualReturnDashboardUrl());
                    }
                } else {
                    // On errors the submitted answers go into the session so the next render shows
                    // them instead of stored ones, and the same step is rendered again because the
                    // state was not advanced.
                    actionRequest.getPortletSession().setAttribute("answers", answers);
                    continueToNextStep(actionRequest, actionResponse, getAssetsLiabilitiesState(actionRequest));
                }
            }

        } catch (IOException ex) {

            LOGGER.error(ex.getMessage(), ex);
        }
    }

    /**
     * Reaching STEPS_ENDED removes the state so the next render starts a fresh one; otherwise the
     * step name becomes the render parameter that the view flow parses with valueOf.
     */
    private void continueToNextStep(ActionRequest actionRequest, ActionResponse actionResponse, final AssetsLiabilitiesState state) {
        final AssetsLiabilitiesStep step = state.getStep();
        if (AssetsLiabilitiesStep.STEPS_ENDED == step) {
            deleteAssetsLiabilitiesState(actionRequest);
        } else {
            actionResponse.setRenderParameter("step", step.name());
        }
    }

    private void deleteAssetsLiabilitiesState(ActionRequest actionRequest) {
        final PortletSession session = actionRequest.getPortletSession(false);
        if (session != null) {
            session.removeAttribute("checkerState");
        }
    }

    private AssetsLiabilitiesState getAssetsLiabilitiesState(ActionRequest request) {
        PortletSession session = request.getPortletSession(false);
        return (AssetsLiabilitiesState) session.getAttribute("checkerState");
    }
    
    private void validate(ActionRequest actionRequest, ActionResponse actionResponse, QuestionSet questionSet) {
        final Map<String, String> answers = getAnswersHandler().getAnswersFromRequest(actionRequest);
        // Field validation runs first with the fixed arguments 2 and true, on answers re-read from
        // the request.
        getFieldsValidatorsHandler().validateAnswers(actionRequest, actionResponse, answers, getQuestionSetMapper().getQuestions(actionRequest, questionSet), 2, true);

        // The assets-specific custom checks run only when field validation found no errors,
        // whatever the current step is.
        if (SessionErrors.isEmpty(actionRequest)) {
           CustomAnswersValidation.validateAssetsAnswers(actionRequest, actionResponse, answers);
        }
    }

}
