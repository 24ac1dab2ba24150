/*
 * Prepares the financial period page of the annual return and records the chosen period on the
 * return itself. On render, once four preferences are present, it reads the selected charity and
 * financial period id from the HTTP session, resolves the period's model from a session-cached
 * list or from the UCD service, exposes its start and end dates, and creates or updates the
 * AnnualReturn for this cycle, organisation and period with the serialized period data. Without a
 * selected charity it shows fixed default dates. Submitting either continues through the business
 * validators when continueTo is set or redirects to the dashboard.
 */
package uk.gov.ixsavex.ar25.handlers;

import com.liferay.portal.kernel.language.LanguageUtil;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.Validator;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletPreferences;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.servlet.http.HttpSession;

import uk.gov.ixsavex.ar25.AR25Constants;
import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;
import uk.gov.ixsavex.portal.annualreturn.exception.NoSuchAnnualReturnCallException;
import uk.gov.ixsavex.portal.annualreturn.model.AnnualReturn;
import uk.gov.ixsavex.portal.ccewservice.exception.UcdApiException;
import uk.gov.ixsavex.portal.ccewservice.model.ucd.FinancialPeriodModel;
import uk.gov.ixsavex.portal.ccewservice.model.ucd.UserModel;
import uk.gov.ixsavex.portal.ccewservice.services.models.utils.ServiceUtils;
import uk.gov.ixsavex.portal.common.util.CollectionUtils;
import uk.gov.ixsavex.portal.financialperiod.portlet.FinancialPeriodEditAction;
import uk.gov.ixsavex.util.FlowUtilAnnualReturn;
import uk.gov.common.handlers.PortletBase;

public class ArFinancialPortletHandlerAR25 extends PortletBase {

	private static final Log LOGGER = LogFactoryUtil.getLog(ArFinancialPortletHandlerAR25.class);
	

    /**
     * Request attribute names under which the period's start and end date strings are published.
     */
    public static final String FINANCIAL_PERIOD_START = "financialPeriodStart";
    public static final String FINANCIAL_PERIOD_END = "financialPeriodEnd";

    public ArFinancialPortletHandlerAR25() {
        super("uk_gov_ixsavex_portlet_annualreturn_financialperiod_ARFinancialPeriodPortlet", AR25Constants.AR25_IDENTIFIER);
    }

    @Override
    public void viewFlow(String arCycle, RenderRequest renderRequest, RenderResponse renderResponse, QuestionSet questionSet, PortletPreferences prefs) {
    	// The user is read up front but is only used when the period list must be fetched from the
    	// service.
    	UserModel user = ServiceUtils.getUserFromSession(renderRequest);
    	
    	// All four preferences, including the change-period link target, are required; a blank one
    	// flags the page as not configured and nothing else is done.
    	if ( Validator.isBlank(prefs.getValue("title", null)) || Validator.isBlank(prefs.getValue("pageARFinancialPeriodGuidance", null))
                || Validator.isBlank(prefs.getValue("pageContent", null)) || Validator.isBlank(prefs.getValue("changeFinancialPeriodUrl", null)) ) {
    		renderRequest.setAttribute("isNotConfigured", Boolean.TRUE);
    	} else {
    		
    		HttpSession session = PortalUtil.getHttpServletRequest(renderRequest).getSession();
    		
	    	// The selected charity id is read through the original servlet request rather than the
	    	// portlet-wrapped one.
	    	Long selectedCharity = (Long)PortalUtil.getOriginalServletRequest(PortalUtil.getHttpServletRequest(renderRequest))
                                       .getSession().getAttribute("LIFERAY_SHARED_CURRENT_CHARITY_ID");
	
	        // Both null and zero mean no charity is selected and lead to the default dates below.
	        if (selectedCharity != null && selectedCharity != 0) {            
	       
	            // Without a financial period in the session (after save and exit) the user goes
	            // back to the dashboard to choose one.
	            if (session.getAttribute("FINANCIAL_PERIOD") == null) {
	                redirectToFirstPageIfNoFinancialPeriod(renderRequest, getAnnualReturnConfiguration());
	                return;
	            }
	            String financialPeriodId = session.getAttribute("FINANCIAL_PERIOD").toString() ;
	       
		        // A period list cached in the session is reused; only when none is cached is it
		        // fetched from UCD for the user's organisation.
		        List<FinancialPeriodModel> financialPeriods = (List<FinancialPeriodModel>) session.getAttribute("financialPeriods");                
		        if(null == financialPeriods) {
		            try {
		                financialPeriods = getUcdServicesFacade().getFinancialPeriods(user.getOrgId(), false);
		            }catch (UcdApiException e) {
		            	// On a UCD failure only the error response is logged and the backend error
		            	// flag is set; the method then carries on.
		            	LOGGER.error(e.getResponse());
		            	renderRequest.setAttribute("isBackendError", true);
		            }
		        }
		        // The period is found by matching the session's period id against the list; when
		        // nothing matches, the date attributes are simply not set.
		        FinancialPeriodModel financialPeriod = CollectionUtils.findFirst(FinancialPeriodEditAction.getFinancialPeriodById(financialPeriodId), financialPeriods);
		        if(financialPeriod !=null) {
		            renderRequest.setAttribute(FINANCIAL_PERIOD_START, financialPeriod.getStartDateAsString());
		            renderRequest.setAttribute(FINANCIAL_PERIOD_END, financialPeriod.getEndDateAsString());
		        }
	            
		        long orgId = (Long)session.getAttribute("ORGANIZATION_ID");            
		        // The return is looked up by cycle, organisation and the session period id parsed
		        // as a long, e.g. the string "42" becomes 42L.
		        AnnualReturn annualReturn = getAnnualReturnLocalService().getByAnnualReturnCycleOrgIdAndFinancialPeriodId(arCycle, orgId, Long.valueOf(financialPeriodId));
		        // The period is serialized before the null check so the same string is stored
		        // whether the return was found or newly created.
		        String financialPeriodData = FlowUtilAnnualReturn.serializeObject(financialPeriod, FinancialPeriodModel.class);
		        if (annualReturn == null) {
		            // A missing return is created with the current time for the same cycle,
		            // organisation and period.
		            annualReturn = getAnswersHandler().createAnnualReturnAnswers(arCycle, Calendar.getInstance().getTime(), orgId, Long.valueOf(financialPeriodId));
		        }   
		        // Period data is overwritten and saved on every render, so the return carries the
		        // period details resolved in this request.
		        annualReturn.setFinancialPeriodData(financialPeriodData);
		        getAnnualReturnLocalService().updateAnnualReturn(annualReturn);
		            
		        String changeFinancialPeriodURL = prefs.getValue("changeFinancialPeriodUrl", "");
		        String changeFinancialPeriodName = LanguageUtil.get(PortalUtil.getHttpServletRequest(renderRequest), "ccewform.changeFinancialPeriod");            
		            
		        // The link is built as raw HTML with the preference value behind a relative prefix
		        // two levels up; a value of change-period with the label Change yields <a
		        // href='../../change-period'>Change</a>.
		        renderRequest.setAttribute("changeFinancialPeriodUrl", "<a href='../../".concat(changeFinancialPeriodURL).concat("'>").concat(changeFinancialPeriodName).concat("</a>"));            
		     
	        } else {
	        	// Without a selected charity the fixed default start and end strings are shown and
	        	// no annual return is read or written.
	        	renderRequest.setAttribute(FINANCIAL_PERIOD_START, "01/04/2023");
	        	renderRequest.setAttribute(FINANCIAL_PERIOD_END, "31/03/2024");
	        	
	        }
    	}
    }

    @Override
    public void continueFlow(String arCycle, ActionRequest actionRequest, ActionResponse actionResponse, QuestionSet questionSet, PortletPreferences prefs) {
    	try {                    
            // Preferences are read again from the action request instead of using the prefs
            // parameter.
            PortletPreferences portletPreferences = actionRequest.getPreferences();
            
            if (!Validator.isBlank(portletPreferences.getValue("continueTo", null))) {
                // With a continueTo target set, navigation is delegated to the business validators
                // handler with true as the final argument; otherwise the user goes back to the
                // dashboard.
                getBusinessValidatorsHandler().continueTo(actionRequest, actionResponse, true);
            }
            else {
            	FlowUtilAnnualReturn.sendRedirect(actionResponse, getAnnualReturnConfiguration().getAnnualReturnDashboardUrl());
            } 
                    
         }
         catch (IOException ex) {
             // I/O failures and missing annual return call failures are only logged, so the action
             // finishes without a redirect.
             LOGGER.error(ex.getMessage(), ex);
         } catch (NoSuchAnnualReturnCallException e) {
			LOGGER.error(e.getMessage(), e);
		} 	
    }
}
