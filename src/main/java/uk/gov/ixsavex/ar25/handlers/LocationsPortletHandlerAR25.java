/*
 * Connects the AR25 locations portlet to the shared form handling in PortletBase. The constructor
 * fixes the portlet name and cycle identifier, and both rendering and submission delegate
 * unchanged to the common view and submit flows.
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

public class LocationsPortletHandlerAR25 extends PortletBase {
	private final static Log LOGGER = LogFactoryUtil.getLog(LocationsPortletHandlerAR25.class);
	
	public LocationsPortletHandlerAR25() {
		super("uk_gov_ixsavex_portlet_locations_LocationsPortlet", AR25Constants.AR25_IDENTIFIER);
	}

	@Override
	public void viewFlow(String arCycle, RenderRequest request, RenderResponse response, QuestionSet questionSet, PortletPreferences prefs) {
		commonCcewFormViewFlow(arCycle, request, response, questionSet, prefs);
	}

	@Override
	public void continueFlow(String arCycle, ActionRequest request, ActionResponse response, QuestionSet questionSet, PortletPreferences prefs) {
		// Every submitted command goes straight to the common submit flow, with no per-command
		// dispatch as in other handlers.
		commonCcewFormSubmitFlow(arCycle, request, response, questionSet, prefs);
	}
}
