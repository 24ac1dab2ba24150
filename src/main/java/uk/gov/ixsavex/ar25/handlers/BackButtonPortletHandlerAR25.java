/*
 * Records where the user is within an annual-return journey and sends them back one page when they
 * press back. On render, viewFlow loads the AnnualReturn record for the session's organisation and
 * financial period and deserializes its flow stack. It matches the current URL against the stack's
 * active step, then the next step, then any existing step, and otherwise adds a new step, saving
 * the serialized stack back onto the record. On action, continueFlow redirects to a configured
 * back URL if there is one; otherwise it makes the previous step active, saves, and redirects
 * there. Both paths need the ORGANIZATION_ID session attribute, because getAnnualReturn unboxes it
 * into a long.
 */
package uk.gov.ixsavex.ar25.handlers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.liferay.counter.kernel.service.CounterLocalServiceUtil;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.util.GetterUtil;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.Validator;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletRequest;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.servlet.http.HttpSession;

import uk.gov.ixsavex.ar25.AR25Constants;
import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;
import uk.gov.ixsavex.portal.annualreturn.model.AnnualReturn;
import uk.gov.ixsavex.portal.common.portlet.PortletUtil;
import uk.gov.ixsavex.util.FlowNavigationUtil;
import uk.gov.ixsavex.util.FlowUtilAnnualReturn;
import uk.gov.common.handlers.PortletBase;
import uk.gov.common.models.FlowStackModel;
import uk.gov.common.models.FlowStepModel;
import uk.gov.common.models.PageNotFoundException;

public class BackButtonPortletHandlerAR25 extends PortletBase {
    private static final Log LOGGER = LogFactoryUtil.getLog(BackButtonPortletHandlerAR25.class);

    public BackButtonPortletHandlerAR25() {
        // Binds this handler to the back-button portlet id and the AR25 identifier given to
        // PortletBase.
        super("uk_gov_ixsavex_portlet_backbutton_BackButtonPortlet",AR25Constants.AR25_IDENTIFIER);
    }


	@Override
	public void viewFlow(String arCycle, RenderRequest request, RenderResponse response, QuestionSet questionSet, PortletPreferences prefs) {
		try {
			// When the doNotTrack preference is true, the page is not recorded in the stack at
			// all.
			boolean doNotTrack = FlowNavigationUtil.getBooleanPreferenceValue(prefs, "doNotTrack");

			if(doNotTrack) {
				return;
			}

			AnnualReturn annualReturn = this.getAnnualReturn(arCycle, request);

	        // With no record for this cycle, or a null result from deserialization, tracking
	        // starts from an empty stack.
	        FlowStackModel flowStack =null != annualReturn ? FlowUtilAnnualReturn.deserializeStack(annualReturn.getFlowStack()) : null;
	        if (null == flowStack) {
	            flowStack = new FlowStackModel();
	        }
	        
	        Integer stepIndex = FlowUtilAnnualReturn.extractUrlStepIndex(FlowUtilAnnualReturn.getCurrentUrl(request));
	        // Builds the key the stack stores: a step index of 3 on path /p gives "/p?step=3", and
	        // an index of 0 gives "/p". Every comparison against stored URLs below ignores case.
	        String currentUrl =  stepIndex != 0 ? FlowUtilAnnualReturn.getCurrentUrlWithoutParams(request)+"?step="+stepIndex : FlowUtilAnnualReturn.getCurrentUrlWithoutParams(request) ;
	        FlowStepModel flowStepModel = flowStack.getActiveStep();
	        // The page is already the active step, for example on a refresh, so nothing is changed
	        // or saved.
	        if (null !=flowStepModel && flowStepModel.getUrl().equalsIgnoreCase(currentUrl)) {
	            prettyPrintJson(annualReturn.getFlowStack());
	        }else {
	        	
	            //check next url in stack
	            flowStack.resetFlowStack();
	            FlowStepModel nextStep = flowStack.getNextStep();
	            // Moving forward onto the recorded next step only marks it active; it does not add
	            // a duplicate entry.
	            if (null != nextStep && nextStep.getUrl().equalsIgnoreCase(currentUrl)) {
	                flowStack.setFlowStackActive(nextStep);
	                annualReturn.setFlowStack(FlowUtilAnnualReturn.serializeObject(flowStack, FlowStackModel.class));
	                getAnnualReturnLocalService().updateAnnualReturn(annualReturn);
	                prettyPrintJson(annualReturn.getFlowStack());
	            }else {
	            	//if the current url is already in the stack, make it the active step; otherwise add it as a new step
	            	FlowStepModel currentPageExistsInStack = flowStack.getExistingFlowStepByUrl(currentUrl);
	            	
	                if (null !=  currentPageExistsInStack) {
	                	flowStack.setFlowStackActive(currentPageExistsInStack);
	                	annualReturn.setFlowStack(FlowUtilAnnualReturn.serializeObject(flowStack, FlowStackModel.class));
		                getAnnualReturnLocalService().updateAnnualReturn(annualReturn);
		                prettyPrintJson(annualReturn.getFlowStack());
	                }else {	                
			            // New pages are appended, so each distinct URL appears in the stack at
			            // most once through this method.
			            FlowStepModel currentStep = new FlowStepModel(currentUrl, true);
			            flowStack.addFlowStep(currentStep);
			            
			            // The record is fetched again before writing. If none exists yet for the
			            // cycle, organisation and period, one is built around the serialized
			            // stack, and updateAnnualReturn then persists either one.
			            annualReturn = this.getAnnualReturn(arCycle, request);
			            if (null != annualReturn) {
			                annualReturn.setFlowStack(FlowUtilAnnualReturn.serializeObject(flowStack, FlowStackModel.class));
			            } else {
			                //new annual return we need to create
			                annualReturn = this.createAnnualReturn(arCycle, request, FlowUtilAnnualReturn.serializeObject(flowStack, FlowStackModel.class));
			            }
		                getAnnualReturnLocalService().updateAnnualReturn(annualReturn);
			            prettyPrintJson(annualReturn.getFlowStack());
			        }
		        }	            
	        }
		} catch (Exception e) {
			// Any failure is logged and swallowed, so the page still renders. Changes saved before
			// the failure are kept.
			LOGGER.error(e.getMessage(),e);
		}
	}

	@Override
	public void continueFlow(String arCycle, ActionRequest request, ActionResponse response, QuestionSet questionSet, PortletPreferences prefs) {
		try {
	        // A configured back URL takes precedence over the stack, and the stack is left
	        // untouched in that case.
	        if (Validator.isBlank(FlowNavigationUtil.getBackUrlFromPreferences(prefs))==false) {
	            response.sendRedirect(FlowNavigationUtil.getBackUrlFromPreferences(prefs));
	            return;
	        }
	        AnnualReturn annualReturn = getAnnualReturn(arCycle, request);
	        FlowStackModel flowStack = null != annualReturn ? FlowUtilAnnualReturn.deserializeStack(annualReturn.getFlowStack()) : null;
	        if (null == flowStack) {
	            flowStack = new FlowStackModel(); 
	        }
	        FlowStepModel previousStep = flowStack.getPreviousStep();
	        if (null == previousStep) {
	        	// An empty stack, or one with no previous step, sends the user to the configured
	        	// complete-AR URL.
	        	response.sendRedirect(this.getAnnualReturnConfiguration().getAnnualReturnCompleteArUrl());
	            return;
	        }
	        // The previous step is made active before the reset and the save. When the redirected
	        // page renders, viewFlow then finds its URL as the active step and leaves the stack
	        // unchanged.
	        flowStack.setFlowStackActive(previousStep);
	        flowStack.resetFlowStack();
	        annualReturn.setFlowStack(FlowUtilAnnualReturn.serializeObject(flowStack, FlowStackModel.class));
	        this.getAnnualReturnLocalService().updateAnnualReturn(annualReturn);
	        prettyPrintJson(annualReturn.getFlowStack());
	        response.sendRedirect(previousStep.getUrl());
		}catch(PageNotFoundException | IOException ex) {	
			// Only PageNotFoundException and IOException are caught, and only their message is
			// logged.
			LOGGER.error(ex.getMessage());
		}
	}
	

    /**
     * Builds a new record but does not save it; the caller persists it. The id comes from
     * Liferay's counter keyed by the AnnualReturn class name. The creation and update times share
     * one instant.
     */
    private AnnualReturn createAnnualReturn(String arCycle, PortletRequest request, String flowStack) {
        Date currentDate = Calendar.getInstance().getTime();
        HttpSession session = PortalUtil.getHttpServletRequest(request).getSession();
        Long userId = PortletUtil.getLoggedInCharityUserId(request);
	    long annualReturnId = CounterLocalServiceUtil.increment(AnnualReturn.class.getName());
	    AnnualReturn annualReturn = this.getAnnualReturnLocalService().createAnnualReturn(annualReturnId);
	    annualReturn.setCreatedAt(currentDate);
	    annualReturn.setOrgId((Long) session.getAttribute("ORGANIZATION_ID"));
	    // GetterUtil.getLong yields 0 when FINANCIAL_PERIOD is absent, whereas ORGANIZATION_ID is
	    // cast directly.
	    annualReturn.setFinancialPeriodId(GetterUtil.getLong(session.getAttribute("FINANCIAL_PERIOD")));
        annualReturn.setAnnualReturnCycle(
                arCycle);
	    annualReturn.setUpdatedAt(currentDate);
	    annualReturn.setUserId(userId);       
        annualReturn.setFlowStack(flowStack);
        // Stores the URL without its query, so "/ar/page?step=2" is saved as "/ar/page".
        String url = PortalUtil.getCurrentURL(request).split("\\?")[0];
        annualReturn.setLastPageUrl(url);    
        return annualReturn;
    }  
    
    /**
     * Looks up the record by cycle, organisation and financial period. A missing FINANCIAL_PERIOD
     * is treated as period 0, and the result may be null, which callers check.
     */
    private AnnualReturn getAnnualReturn(String arCycle, PortletRequest request) {
        HttpSession session = PortalUtil.getHttpServletRequest(request).getSession();
        long financialPeriod = null != session.getAttribute("FINANCIAL_PERIOD") ? (Long) session.getAttribute("FINANCIAL_PERIOD") : 0;       
        long orgId = (Long) session.getAttribute("ORGANIZATION_ID");
		
        return this.getAnnualReturnLocalService().getByAnnualReturnCycleOrgIdAndFinancialPeriodId(
        		arCycle, orgId, financialPeriod);
    }        
    
    
    /**
     * Only when debug logging is on, this parses the stack JSON and writes it pretty-printed to
     * standard output, with each underscore replaced by a line break.
     */
    private void prettyPrintJson(String json) {

    	if(LOGGER.isDebugEnabled()) {
    		Gson gson = new GsonBuilder().setPrettyPrinting().create();
    		JsonParser jp = new JsonParser();
    		JsonElement je = jp.parse(json);
			System.out.println("\n\r" + gson.toJson(je).replace("_", "\n\r"));
    	}
    }



}
