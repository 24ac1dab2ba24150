/*
 * Gates the action-required page on its portlet preferences and, once configured, asks the UCD
 * services facade about the session user's organisation to decide whether the request should carry
 * the completed annual return URL as its shared forward URL. Submitting the page does nothing.
 */
package uk.gov.ixsavex.ar25.handlers;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.util.Validator;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletPreferences;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import uk.gov.ixsavex.ar25.AR25Constants;
import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;
import uk.gov.ixsavex.portal.ccewservice.exception.UcdApiException;
import uk.gov.ixsavex.portal.ccewservice.model.ucd.UserModel;
import uk.gov.ixsavex.portal.ccewservice.model.ucd.charity_details.CharityDetailsModel;
import uk.gov.ixsavex.portal.ccewservice.services.models.utils.ServiceUtils;
import uk.gov.common.handlers.PortletBase;

public class ActionRequiredPortletHandlerAR25 extends PortletBase { 

	private static final Log LOGGER = LogFactoryUtil.getLog(ActionRequiredPortletHandlerAR25.class);

	public ActionRequiredPortletHandlerAR25() {
		// Registers this handler under its portlet name with the AR25 identifier, which all five
		// handlers in this package pass to the base class.
		super("uk_gov_ixsavex_portlet_annualreturn_actionrequired_UCDRequiredPortlet", AR25Constants.AR25_IDENTIFIER);
	}

	@Override
	public void viewFlow(String arCycle, RenderRequest renderRequest, RenderResponse renderResponse,
			QuestionSet questionSet, PortletPreferences prefs) {
		// All four preferences must be non-blank; a single missing one marks the page as not
		// configured and skips the backend call entirely.
		if (Validator.isBlank(prefs.getValue("title", null))
			|| Validator.isBlank(prefs.getValue("pageContent", null))
            || Validator.isBlank(prefs.getValue("ucdUrl", null))
			|| Validator.isBlank(prefs.getValue("dashboardUrl", null))) {
			renderRequest.setAttribute("isNotConfigured", Boolean.TRUE);
		} else {
			UserModel user = ServiceUtils.getUserFromSession(renderRequest);
			try {
				// Charity details are fetched for the session user's organisation with false as
				// the second argument; a null result leaves the request untouched.
				CharityDetailsModel charityDetails = getUcdServicesFacade().getCharityDetails(user.getOrgId(), Boolean.FALSE);
				if (charityDetails != null && !charityDetails.isJourneyOne()) {
					renderRequest.setAttribute("LIFERAY_SHARED_FORWARD_URL", getAnnualReturnConfiguration().getAnnualReturnCompleteArUrl());
				}
			} catch (UcdApiException e) {
				// A UCD failure becomes a request flag for the view instead of propagating, so
				// rendering still completes.
				renderRequest.setAttribute("isBackendError", true);
				LOGGER.error(e.getLocalizedMessage(), e);
			}
		}
	}

	@Override
	public void continueFlow(String arCycle, ActionRequest actionRequest, ActionResponse actionResponse,
			QuestionSet questionSet, PortletPreferences prefs) {
		// No action needed.
	}

}
