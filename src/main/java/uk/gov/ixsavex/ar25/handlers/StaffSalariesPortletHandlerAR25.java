/*
 * Handles the staff salaries page of the annual return by passing both render and submit to the
 * shared form flows of PortletBase, with no behaviour of its own. The constructor binds the
 * handler to its portlet ID and the AR25 return.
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

public class StaffSalariesPortletHandlerAR25 extends PortletBase {

	/**
	 * The logger is declared here but no method in this class writes to it.
	 */
	private static final Log LOGGER = LogFactoryUtil.getLog(StaffSalariesPortletHandlerAR25.class);

	public StaffSalariesPortletHandlerAR25() {
		super("uk_gov_ixsavex_portlet_annualreturn_staffsalaries_StaffSalariesPortlet", AR25Constants.AR25_IDENTIFIER);
	}

	@Override
	public void viewFlow(String year, RenderRequest request, RenderResponse response, QuestionSet qset, PortletPreferences prefs) {
		// actions on viewing page
		commonCcewFormViewFlow(year, request, response, qset, prefs);
	}

	@Override
	public void continueFlow(String year, ActionRequest request, ActionResponse response, QuestionSet qset, PortletPreferences prefs) {
		// actions on user clicking button continue or save

		commonCcewFormSubmitFlow(year, request, response, qset, prefs);
	}
}
