/*
 * Generic form handler bound to the ccew form portlet id and the AR25 identifier, passing render
 * and submit unchanged to the shared form flow methods inherited from PortletBase.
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

public class CommonPortletHandlerAR25 extends PortletBase {
    private static final Log LOGGER = LogFactoryUtil.getLog(CommonPortletHandlerAR25.class);

    public CommonPortletHandlerAR25() {
    	super("uk_gov_ixsavex_portlet_ccewform_CcewFormPortlet", AR25Constants.AR25_IDENTIFIER);
	}

    @Override
    public void viewFlow(String arCycle, RenderRequest request, RenderResponse response, QuestionSet questionSet, PortletPreferences prefs) {
    	// The render path is entirely the inherited common form flow; this class adds no checks of
    	// its own.
    	commonCcewFormViewFlow(arCycle, request, response, questionSet, prefs);
    }

	@Override
	public void continueFlow(String arCycle, ActionRequest request, ActionResponse response, QuestionSet questionSet, PortletPreferences prefs) {
		// Submission likewise goes straight to the inherited common submit flow with the same
		// arguments.
		commonCcewFormSubmitFlow(arCycle, request, response, questionSet, prefs);
	}
	
}
