/*
 * Drives one annual-return form page that asks a yes/no question about sending accounts and routes
 * the user on the answer. On render, viewFlow first flags the page as unconfigured when either
 * target preference is missing, then hands over to the shared form view flow. On submit,
 * continueFlow merges the posted answers into the user's stored data, validates them and saves
 * them. It then redirects to the page named by the continueYes or continueNo preference, or to the
 * dashboard for a plain save. loadAnswers empties the answers kept in the portlet session when no
 * organisation ID is in the HTTP session and no errors are pending.
 */
package uk.gov.ixsavex.ar25.handlers;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.Validator;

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
import uk.gov.ixsavex.portal.annualreturn.model.UserEnteredData;
import uk.gov.ixsavex.portal.common.model.UserAction;
import uk.gov.ixsavex.util.FlowUtilAnnualReturn;
import uk.gov.common.handlers.BusinessValidatorsHandler;
import uk.gov.common.handlers.PortletBase;

public class SendTarAcctsPortletHandlerAR25 extends PortletBase {

	private static final Log LOGGER = LogFactoryUtil.getLog(SendTarAcctsPortletHandlerAR25.class);

	public SendTarAcctsPortletHandlerAR25() {
		// The first argument identifies this portlet and the second ties the handler to the AR25
		// return.
		super("uk_gov_ixsavex_portlet_sendtaraccts_SendTarAcctsPortlet", AR25Constants.AR25_IDENTIFIER);
	}

	@Override
	public void viewFlow(String year, RenderRequest request, RenderResponse response, QuestionSet qset, PortletPreferences prefs) {
		// The configuration check runs before the common view flow, so isNotConfigured is already
		// on the request when the page renders.
		sendTarAcctsPortletFlow(year, request, response, qset, prefs);

		commonCcewFormViewFlow(year, request, response, qset, prefs);
	}

	@SuppressWarnings("squid:S1172")
	private void sendTarAcctsPortletFlow(String year, RenderRequest request, RenderResponse response, QuestionSet qset, PortletPreferences prefs) {
		// redirect to the first page if no financial period is available
		redirectToFirstPageIfNoFinancialPeriod(request, getAnnualReturnConfiguration());

		// Both continueYes and continueNo must be set, because they name the redirect targets used
		// on submit; a single blank value is enough to set the flag.
		if (Validator.isBlank(prefs.getValue("continueYes", null))
				|| Validator.isBlank(prefs.getValue("continueNo", null))) {
			request.setAttribute("isNotConfigured", Boolean.TRUE);
		}
	}

	@Override
	public void continueFlow(String year, ActionRequest request, ActionResponse response, QuestionSet qset, PortletPreferences prefs) {
		// actions on user clicking button continue or save

		try {
			UserEnteredData userEnteredData = getAnnualReturnServiceContainer().getUserEnteredDataService().getUserEnteredData(request);
			// The posted answers are stored under this question set first, so the map read next
			// includes what the user has just submitted.
			userEnteredData.putQuestionSet(qset, getAnswersHandler().getAnswersFromRequest(request));

			Map<String, String> answers = userEnteredData.getQuestionSetMap(qset);
			UserAction userAction = FlowUtilAnnualReturn.getUserAction(request);

			if (userAction != null) {

				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("User action: " + userAction.getAction() + ", data: " + userAction.getData());
				}

				// 'Save & continue' maps to UserAction.Action.CONTINUE
				boolean saveAndContinue = userAction.getAction() == UserAction.Action.CONTINUE;

				// set name of question set
				String questionSetName = QuestionSet.SEND_TAR_ACCTS.getQsetName();

				// field validation of the entered answers
				getFieldsValidatorsHandler().validateAnswers(request, response, userEnteredData, 0, saveAndContinue);

				// if no errors
				if (SessionErrors.isEmpty(request)) {

					// Any action other than CONTINUE still saves the answers, but then goes to the
					// dashboard instead of the next page.
					if (saveAndContinue) {
						// saving answers
						getAnswersHandler().saveAnswers(request, answers, questionSetName);

						// redirect according to the yes or no answer
						if (Boolean.valueOf(answers.get("sendTarAccts"))) {
							getBusinessValidatorsHandler().redirectTo(request, response, true, null, "continueYes");
						} else {
							getBusinessValidatorsHandler().redirectTo(request, response, true, null, "continueNo");
						}
					} else {
						// saving answers
						getAnswersHandler().saveAnswers(request, answers, questionSetName);

						// redirect to dashboard url
						FlowUtilAnnualReturn.sendRedirect(response, getAnnualReturnConfiguration().getAnnualReturnDashboardUrl());
					}
				} else {
					// preserving answers in case of error
					request.getPortletSession().setAttribute("answers", answers);
				}
			} else {
				// With no recognised action nothing is validated, saved or redirected, although
				// the stored user data already holds the posted answers.
				LOGGER.warn("Unknown user action command");
			}
		} catch (Exception ex) {
			// Any failure is logged and shown as an error of the page; no redirect is set from
			// here.
			LOGGER.error(ex.getMessage(), ex);
			// The exception class becomes the session error key, so the page shows an error and
			// the user stays on it.
			SessionErrors.add(request, ex.getClass());
		}
	}

	@Override
	protected void loadAnswers(QuestionSetWrapper questionSetWrapper, RenderRequest request) {
		getAnswersHandler().loadAnswers(questionSetWrapper, request);

		// reset answers when no organisation is set in the session
		HttpSession session = PortalUtil.getHttpServletRequest(request).getSession();
		Long orgId = (Long) session.getAttribute("ORGANIZATION_ID");
		// The answers are cleared only when no session errors are pending; after a failed submit
		// the answers preserved by continueFlow are kept.
		if (orgId == null && SessionErrors.isEmpty(request)) {
			request.getPortletSession().setAttribute("answers", Collections.emptyMap());
		}
	}
}
