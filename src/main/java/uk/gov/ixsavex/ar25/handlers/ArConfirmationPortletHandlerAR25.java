/*
 * Drives the annual return confirmation page. Rendering checks three required preferences, then
 * runs the base-class form view for the fixed AR_CONFIRMATION question set and suppresses the
 * default error and success messages. Answer loading is overridden so no stored return is read; it
 * only replaces the session answers with an empty map when the session has no organisation and
 * there are no pending errors. Submitting redirects to the configured continue target or, without
 * one, to the annual return dashboard.
 */
package uk.gov.ixsavex.ar25.handlers;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.Validator;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletPreferences;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.servlet.http.HttpSession;

import uk.gov.ixsavex.annualreturn.ccewform.data.QuestionSetWrapper;
import uk.gov.ixsavex.ar25.AR25Constants;
import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;
import uk.gov.ixsavex.util.FlowUtilAnnualReturn;
import uk.gov.common.handlers.PortletBase;

public class ArConfirmationPortletHandlerAR25 extends PortletBase {

	private static final Log LOGGER = LogFactoryUtil.getLog(ArConfirmationPortletHandlerAR25.class);

	public ArConfirmationPortletHandlerAR25() {
		super("uk_gov_ixsavex_portlet_annualreturn_confirmation_ARConfirmationPortlet", AR25Constants.AR25_IDENTIFIER);
	}

	@Override
	public void viewFlow(String arCycle, RenderRequest renderRequest, RenderResponse renderResponse,
			QuestionSet currentQuestionSet, PortletPreferences prefs) {
		// The question set passed in by the caller is ignored; this page always renders the
		// confirmation set.
		QuestionSet questionSet = QuestionSet.AR_CONFIRMATION;

		arConfirmationPortletFlow(arCycle, renderRequest, questionSet, prefs);

		commonCcewFormViewFlow(arCycle, renderRequest, renderResponse, questionSet, prefs);
		hideDefaultErrorMessage(renderRequest);
		hideDefaultSuccessMessage(renderRequest);
	}

	@Override
	protected void loadAnswers(QuestionSetWrapper questionSetWrapper, RenderRequest renderRequest) {
		HttpSession httpSession = PortalUtil.getHttpServletRequest(renderRequest).getSession();
		Object organizationId = httpSession.getAttribute("ORGANIZATION_ID");
		String orgId = organizationId != null ? String.valueOf(organizationId) : null;
		// An empty map is stored only when there is no organisation id and no session errors;
		// pending session errors leave the existing session answers in place.
		if (orgId == null && SessionErrors.isEmpty(renderRequest)) {
			Map<String, String> emptyMap = Collections.emptyMap();
			renderRequest.getPortletSession().setAttribute("answers", emptyMap);
		}
	}

	private void arConfirmationPortletFlow(String arCycle, RenderRequest renderRequest, QuestionSet questionSet, PortletPreferences prefs) {
		// A blank title, highlight box or page content flags the page as not configured, but
		// unlike some other handlers the form view still runs afterwards.
		if ( Validator.isBlank(prefs.getValue("title", null)) 	|| Validator.isBlank(prefs.getValue("highlightBox", null))
				 || Validator.isBlank(prefs.getValue("pageContent", null)) ) {
            renderRequest.setAttribute("isNotConfigured", Boolean.TRUE);
        }
	}

	@Override
	public void continueFlow(String arCycle, ActionRequest actionRequest, ActionResponse actionResponse,
			QuestionSet questionSet, PortletPreferences prefs) {
		try {
			if (!Validator.isBlank(prefs.getValue("continueTo", null))) {
				// A non-blank continueTo preference takes priority over the dashboard URL from the
				// annual return configuration.
				FlowUtilAnnualReturn.sendRedirect(actionResponse, prefs.getValue("continueTo", null));
			} else {
				FlowUtilAnnualReturn.sendRedirect(actionResponse, getAnnualReturnConfiguration().getAnnualReturnDashboardUrl());
			}
		} catch (IOException ex) {
			LOGGER.error(ex.getMessage(), ex);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
		}
	}

}
