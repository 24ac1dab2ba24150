/*
 * Binds the CCEW generic form portlet to the AR25 cycle and passes rendering and submission
 * unchanged to the shared CCEW form flows in PortletBase.
 */
package uk.gov.ixsavex.ar25.handlers;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletPreferences;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import uk.gov.ixsavex.ar25.AR25Constants;
import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;
import uk.gov.common.handlers.PortletBase;

/**
 * AR25 Handler for the common reporting flow for the CCEW form portlet.
 */
public class GenericFormPortletHandlerAR25 extends PortletBase {

	private static final Log LOGGER = LogFactoryUtil.getLog(GenericFormPortletHandlerAR25.class);

	public GenericFormPortletHandlerAR25() {
		// The portlet id and the AR25 identifier given here are the values the base class works
		// with for this handler.
		super("uk_gov_ixsavex_portlet_ccewform_CcewGenericFormPortlet", AR25Constants.AR25_IDENTIFIER);
	}
	
	@Override
	public void viewFlow(String arCycle, RenderRequest request, RenderResponse response, QuestionSet questionSet, PortletPreferences prefs) {
		commonCcewFormViewFlow(arCycle, request, response, questionSet, prefs);
	}

	@Override
	public void continueFlow(String arCycle, ActionRequest request, ActionResponse response, QuestionSet questionSet, PortletPreferences prefs) {
		// Submission passes the same cycle, question set and preferences on to the shared submit
		// flow.
		commonCcewFormSubmitFlow(arCycle, request, response, questionSet, prefs);
	}

}
