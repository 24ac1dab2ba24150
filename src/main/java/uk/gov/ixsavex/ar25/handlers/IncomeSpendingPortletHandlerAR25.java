/*
 * Handles the income-and-spending question page of the AR25 annual return and adds a confirmation
 * step between entering and saving. setUpIntermediaryPage stores the trimmed income and spending
 * answers in the session and routes rendering to the confirmation page. When the user confirms,
 * continueFlow saves the answers kept in the session and continues. When the user goes back,
 * continueFlow sets a session flag so that the next viewFlow overwrites the reloaded income and
 * spending fields with the confirmed values. The session keys "answers", "confirmationIncome",
 * "confirmationSpending" and "reloadFromChangeAction" carry this state between requests.
 */
package uk.gov.ixsavex.ar25.handlers;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.kernel.util.PortalUtil;

import java.util.Locale;
import java.util.Map;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletPreferences;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.servlet.http.HttpSession;

import uk.gov.ixsavex.annualreturn.ccewform.data.QuestionSetWrapper;
import uk.gov.ixsavex.annualreturn.ccewform.model.Question;
import uk.gov.ixsavex.ar25.AR25Constants;
import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;
import uk.gov.ixsavex.portal.common.portlet.PortletUtil;
import uk.gov.ixsavex.portal.common.util.FlowUtil;
import uk.gov.ixsavex.portal.common.util.NumberToStringConverter;
import uk.gov.ixsavex.portal.common.util.StringUtils;
import uk.gov.common.FlowActions;
import uk.gov.common.handlers.PortletBase;

public class IncomeSpendingPortletHandlerAR25 extends PortletBase {
	private final static Log LOGGER = LogFactoryUtil.getLog(IncomeSpendingPortletHandlerAR25.class);

	/**
	 * One converter per handler instance; it is used only to spell English amounts out in words.
	 */
	private final NumberToStringConverter numberToStringConverter = new NumberToStringConverter();

	public IncomeSpendingPortletHandlerAR25() {
		super("uk_gov_ixsavex_portlet_ccewform_IncomeSpendingPortlet", AR25Constants.AR25_IDENTIFIER);
	}

	@Override
	public void viewFlow(String arCycle, RenderRequest request, RenderResponse response, QuestionSet questionSet, PortletPreferences prefs) {

		commonCcewFormViewFlow(arCycle, request, response, questionSet, prefs);
		// Runs after the common view flow because it reads and replaces the "currentQuestionSet"
		// request attribute that the rendered form uses.
		postLoadDataProcessingIncomeAndSpending(request);
	}

	private void postLoadDataProcessingIncomeAndSpending(RenderRequest request) {
		// get session
		final HttpSession userSession = PortalUtil.getHttpServletRequest(request).getSession();

		// get any flags set in session
		final Boolean reloadFromConfirmation = userSession.getAttribute("reloadFromChangeAction") != null && Boolean.valueOf(userSession.getAttribute("reloadFromChangeAction").toString());

		// only carry out processing if the reloadFromConfirmation was flagged in session
		if (reloadFromConfirmation) {
			// These values were put in the session by setUpIntermediaryPage. Unless both are
			// present, the fields keep the values loaded by the common view flow.
			final String userModifiedIncome = (String)userSession.getAttribute("confirmationIncome");
			final String userModifiedSpending = (String)userSession.getAttribute("confirmationSpending");

			// if new income/spending values found, then update them in the question fields
			if (userModifiedIncome != null && userModifiedSpending != null) {
				final QuestionSetWrapper questionSet = (QuestionSetWrapper)request.getAttribute("currentQuestionSet");

				// Fields are matched by their "name" property, so any question whose field is
				// named income or spending gets the confirmed string.
				for (Question question : questionSet.getQuestions()) {
					// replace income with the value from the confirmation page
					if (question.getField().getProperty("name").equals("income")) {
						question.getField().setValue(userModifiedIncome);
					}

					// replace spending with the value from the confirmation page
					if (question.getField().getProperty("name").equals("spending")) {
						question.getField().setValue(userModifiedSpending);
					}
				}

				request.setAttribute("currentQuestionSet", questionSet);
			}

			// remove flags from session
			userSession.removeAttribute("reloadFromChangeAction");
			// The flag and values are cleared even when the values were missing, so the override
			// applies only to the first render after going back.
			userSession.removeAttribute("confirmationIncome");
			userSession.removeAttribute("confirmationSpending");
		}
	}

	protected void setUpIntermediaryPage(ActionRequest request, ActionResponse response, Map<String, String> answers) {
		Locale locale = PortletUtil.getThemeDisplay(request).getLocale();
		// Falls back to the JVM default language when the theme display has no locale.
		String languageId = locale != null ? locale.getLanguage() : Locale.getDefault().getLanguage();

		boolean isWelsh = "cy".equalsIgnoreCase(languageId);

		// Whitespace is trimmed before parsing; a missing answer stays null.
		final String valueIncome = null != answers.get("income") ? answers.get("income").trim(): answers.get("income");
		final String valueSpending = null != answers.get("spending") ? answers.get("spending").trim(): answers.get("spending");

		// convert number to string (only for English)
		final String incomeValue = isWelsh ? valueIncome: numberToStringConverter.convertNumberToString(Long.valueOf(valueIncome));
		final String spendingValue = isWelsh ? valueSpending: numberToStringConverter.convertNumberToString(Long.valueOf(valueSpending));

		request.setAttribute("numberToStringIncomeValue", incomeValue);
		request.setAttribute("income", StringUtils.formatStringValueToCurrency(valueIncome));

		request.setAttribute("numberToStringSpendingValue", spendingValue);
		request.setAttribute("spending", StringUtils.formatStringValueToCurrency(valueSpending));

		// Lets the confirmation page know whether a words version of the amounts is available.
		request.setAttribute("showNumberToString", !isWelsh);

		// keep the answers in session for the confirmation page
		HttpSession userSession = PortalUtil.getHttpServletRequest(request).getSession();
		// The full answers map is kept so that the confirmation action can save it without the
		// form being submitted again.
		userSession.setAttribute("answers", answers);

		// setting confirmation attributes (origin) to session to be used later
		userSession.setAttribute("confirmationIncome", valueIncome);
		userSession.setAttribute("confirmationSpending", valueSpending);

		// Sends the render phase to the confirmation render command instead of the question form.
		response.setRenderParameter("mvcRenderCommandName", "IncomeSpendingConfirmationRenderCommand");
	}

	@Override
	public void continueFlow(String arCycle, ActionRequest request, ActionResponse response, QuestionSet questionSet, PortletPreferences prefs) {

		try {
			// The command is upper-cased before the enum lookup, so "submit_continue" matches
			// SUBMIT_CONTINUE. A missing or unknown cmd throws and is handled by the catch below.
			final FlowActions cmd = FlowActions.valueOf(request.getParameter("cmd").toUpperCase());

			switch (cmd) {
				case SUBMIT_CONTINUE:
				case SAVE_AND_EXIT:
					commonCcewFormSubmitFlow(arCycle, request, response, questionSet, prefs);
					break;
				case SUBMIT_CONTINUE_CONFIRMATION:
					// get answers from session
					@SuppressWarnings("unchecked")
					Map<String, String> answers = (Map<String, String>) PortalUtil.getHttpServletRequest(request).getSession().getAttribute("answers");

					// remove flags from session
					final HttpSession userSession = PortalUtil.getHttpServletRequest(request).getSession();
					// The confirmed values are dropped once they are about to be saved, so they
					// cannot be applied to a later render.
					userSession.removeAttribute("confirmationIncome");
					userSession.removeAttribute("confirmationSpending");

					// get question set name
					String questionSetName = prefs.getValue("questionSet", null);

					// clear out the additional answers
					getAnswersHandler().removeAdditionalAnswers(questionSet, answers);

					// save the answers for the current question set
					getAnswersHandler().saveAnswers(request, answers, questionSetName);

					// allow the check to be switched off through the portlet preferences
					String disableContinueToTypeIncome = prefs.getValue("disableContinueToBasedOnTypeIncome", "");
					// Boolean.valueOf returns true only for "true" in any case, so the empty
					// default leaves the income-type check switched on.
					getBusinessValidatorsHandler().continueTo(request, response, Boolean.valueOf(disableContinueToTypeIncome));

					break;
				case MOVE_TO_PREVIOUS_FROM_CONFIRMATION:

					// The next render reads this flag in postLoadDataProcessingIncomeAndSpending,
					// so the form shows the confirmed values rather than the stored ones.
					PortalUtil.getHttpServletRequest(request).getSession().setAttribute("reloadFromChangeAction", Boolean.TRUE);

					FlowUtil.redirectToViewPage(request, response, "uk_gov_ixsavex_portlet_ccewform_IncomeSpendingPortlet", Boolean.TRUE);

					break;
				default:
					break;
			}
		} catch (Exception ex) {
			// Failures are not rethrown. They are logged and recorded as a session error keyed by
			// the exception class.
			LOGGER.error(ex.getMessage(), ex);
			SessionErrors.add(request, ex.getClass());
		}
	}
}
