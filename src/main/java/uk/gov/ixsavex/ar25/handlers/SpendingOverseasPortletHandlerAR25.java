/*
 * Renders and processes the annual-return page where users choose the countries in which money was
 * spent overseas. On render, viewFlow puts country lists on the request, loads saved answers and
 * the default operating countries, and then publishes the selected and filtered country lists for
 * the page. On submit, continueFlow stores the posted answers, runs field validation and then the
 * question-set checker, saves the answers, and either continues to the next page or clears session
 * data and goes to the dashboard. A SAVE_ONLY action saves without any validation. When validation
 * fails, the answers and the country attributes are put back so the user can correct the form.
 */
package uk.gov.ixsavex.ar25.handlers;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.kernel.util.PortalUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletRequest;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.servlet.http.HttpSession;

import uk.gov.ixsavex.annualreturn.ccewform.data.QuestionSetWrapper;
import uk.gov.ixsavex.ar25.AR25Constants;
import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;
import uk.gov.ixsavex.portal.annualreturn.exception.NoSuchAnnualReturnCallException;
import uk.gov.ixsavex.portal.annualreturn.model.UserEnteredData;
import uk.gov.ixsavex.portal.ccewservice.model.annualreturn.Country;
import uk.gov.ixsavex.portal.ccewservice.model.ucd.AreaOfOperationListModel;
import uk.gov.ixsavex.portal.common.model.UserAction;
import uk.gov.ixsavex.portal.common.portlet.PortletUtil;
import uk.gov.ixsavex.portal.common.util.CollectionUtils;
import uk.gov.ixsavex.portal.common.util.StringUtils;
import uk.gov.ixsavex.util.FlowUtilAnnualReturn;
import uk.gov.ixsavex.util.GeographicalDataUtil;
import uk.gov.common.handlers.PortletBase;

public class SpendingOverseasPortletHandlerAR25 extends PortletBase {

	private static final Log LOGGER = LogFactoryUtil.getLog(SpendingOverseasPortletHandlerAR25.class);

	/**
	 * One helper per handler instance; it supplies every country lookup used when rendering and
	 * after a failed submit.
	 */
	private GeographicalDataUtil geographicalDataUtil = new GeographicalDataUtil();

	public SpendingOverseasPortletHandlerAR25() {
		super("uk_gov_ixsavex_portlet_annualreturn_spendingoverseas_SpendingOverseasPortlet", AR25Constants.AR25_IDENTIFIER);
	}

	@Override
	public void viewFlow(String year, RenderRequest request, RenderResponse response, QuestionSet qset, PortletPreferences prefs) {
		// actions on viewing page

		try {
			//loads countries lists and put them into request
			geographicalDataUtil.getGeographicalData(year, request, getAnnualReturnCallLocalService());

			// getting right question set according to qset param
			QuestionSetWrapper questionSetWrapper = getQuestionSetMapper().loadCurrentQuestionSet(qset, PortletUtil.getThemeDisplay(request).getLocale());

			// loading answers
			loadAnswers(questionSetWrapper, request);
			// The answers are read back from the portlet session after loadAnswers; this may be
			// null, which the attribute setter treats as no selection.
			Map<String, String> answers = (Map<String, String>) request.getPortletSession().getAttribute("answers");

			// loads the default operating countries
			List<String> defaultCountriesIds = null;
			// defaultCountriesIds stays null when loadData finds no area of operation, so no
			// defaults are offered.
			AreaOfOperationListModel operationArea = geographicalDataUtil.loadData(year, request, getAnnualReturnCallLocalService());
			if (operationArea != null) {
				defaultCountriesIds = geographicalDataUtil.getDefaultOperatingCountries(operationArea);
			}

			// The country attributes are set only when no session errors are pending.
			if (SessionErrors.isEmpty(request)) {

				spendingOverseasSetRequestAttributes(request, answers, year, defaultCountriesIds);
			}

			// hide default error and success messages at the bottom of page
			hideDefaultErrorMessage(request);
			// Both hide calls are skipped if a lookup above throws, because the catch ends the
			// method.
			hideDefaultSuccessMessage(request);
		} catch (NoSuchAnnualReturnCallException e) {
			LOGGER.error("Could not find annual return call.", e);
		}
	}

	private void spendingOverseasSetRequestAttributes(PortletRequest request, Map<String, String> answers, String year, List<String> defaultCountryIds)
			throws NoSuchAnnualReturnCallException {

		// A null answers map gives "", while a map without the key gives null; the check at the
		// defaults step handles both cases.
		String selectedCountries = answers != null ? answers.get("selectedCountries") : "";

		List<String> countryIds = StringUtils.commaSeparatedToListString(selectedCountries);

		Boolean displayDefaultCountries = false;
		// Defaults apply only when nothing is selected, for example an empty selection with two
		// default IDs yields those two IDs and displayDefaultCountries true, whereas a selection
		// such as "12,15" ignores the defaults.
		if(CollectionUtils.isValid(defaultCountryIds) && (selectedCountries == null || selectedCountries.equals(""))) {
			countryIds.addAll(defaultCountryIds);
			displayDefaultCountries = true;
		}

		request.setAttribute("displayDefaultCountries", displayDefaultCountries);
		request.setAttribute("spendingCountries", geographicalDataUtil.getCountries(year, countryIds, request, getAnnualReturnCallLocalService()));
		Map<String, List<Country>> filteredCountriesMap = geographicalDataUtil.getFilteredCountriesMap(year, countryIds, request, getAnnualReturnCallLocalService());
		request.setAttribute("allCountries", filteredCountriesMap);

		String countryDisplay = request.getParameter("countryDisplay");
		// With no countryDisplay parameter the list is ordered by "country".
		String displayOrder = countryDisplay == null ? "country" : countryDisplay;
		request.setAttribute("countryDisplay", displayOrder);
	}

	@Override
	public void continueFlow(String year, ActionRequest request, ActionResponse response, QuestionSet qset, PortletPreferences prefs) {
		// actions on user clicking button continue or save

		try {
			UserEnteredData userEnteredData = getAnnualReturnServiceContainer().getUserEnteredDataService().getUserEnteredData(request);
			userEnteredData.putQuestionSet(qset, getAnswersHandler().getAnswersFromRequest(request));

			Map<String, String> answersForCurrentPage = userEnteredData.getQuestionSetMap(qset);
			UserAction userAction = FlowUtilAnnualReturn.getUserAction(request);

			// The posted answers go under qset, but validation and saving always use
			// SPENDINGS_OVERSEAS_1 and its name.
			QuestionSet spendingQuestionSet = QuestionSet.SPENDINGS_OVERSEAS_1;
			String questionSetName = spendingQuestionSet.getQsetName();

			if (userAction != null) {

				LOGGER.debug("User action: " + userAction.getAction() + ", data: " + userAction.getData());

				// SAVE_ONLY saves and returns at once, with no validation and no redirect.
				if (userAction.getAction() == UserAction.Action.SAVE_ONLY) {
					// saving answers
					getAnswersHandler().saveAnswers(request, answersForCurrentPage, questionSetName);
					return;
				}

				// 'Save & continue' maps to UserAction.Action.CONTINUE
				boolean saveAndContinue = userAction.getAction() == UserAction.Action.CONTINUE;

				// field validation of the entered answers
				getFieldsValidatorsHandler().validateAnswers(request, response, userEnteredData, 0, saveAndContinue);

				// The form-builder checker runs only when field validation left no errors, so its
				// messages never stack on top of field errors.
				if (SessionErrors.isEmpty(request)) {

					// getting the spending overseas question set
					QuestionSetWrapper questionSetWrapper = getQuestionSetMapper().loadCurrentQuestionSet(spendingQuestionSet, PortalUtil.getLocale(request));

					// answers validation according addErrorMessages from form builder
					questionSetWrapper.getChecker().validateAnswers(request, response, userEnteredData, spendingQuestionSet, saveAndContinue, year);
				}

				// if no errors
				if (SessionErrors.isEmpty(request)) {

					// The question set is loaded again here and the checker runs once more before
					// the answers are saved and the user is routed.
					QuestionSetWrapper questionSetWrapper = getQuestionSetMapper().loadCurrentQuestionSet(spendingQuestionSet, PortalUtil.getLocale(request));

					// answers validation according addErrorMessages from form builder
					questionSetWrapper.getChecker().validateAnswers(request, response, userEnteredData, spendingQuestionSet, saveAndContinue, year);

					// saving answers
					getAnswersHandler().saveAnswers(request, answersForCurrentPage, questionSetName);

					// CONTINUE goes on to the next page; any other action that reaches this point
					// saves and leaves for the dashboard.
					if (saveAndContinue) {
						handleSaveAndContinue(request, response, answersForCurrentPage);
					} else {
						handleSaveAndExit(request, response);
					}
				} else {
					// preserving answers in case of error
					prepareRequestInCaseOfError(request, year, answersForCurrentPage);
				}
			} else {
				LOGGER.warn("Unknown user action command");
			}
		} catch (Exception e) {
			// Errors are only logged here; no session error or redirect is set.
			LOGGER.error("Error:", e);
		}
	}

	private void handleSaveAndExit(ActionRequest request, ActionResponse response) throws IOException {
		HttpSession session = PortalUtil.getHttpServletRequest(request).getSession();
		// The cached answers and the financial period are removed from the HTTP session before the
		// redirect to the dashboard.
		session.removeAttribute("ANNUAL_RETURN_ANSWERS");
		session.removeAttribute("FINANCIAL_PERIOD");
		FlowUtilAnnualReturn.sendRedirect(response, getAnnualReturnConfiguration().getAnnualReturnDashboardUrl());
	}

	private void handleSaveAndContinue(ActionRequest request, ActionResponse response, Map<String, String> answersForCurrentPage)
			throws IOException, NoSuchAnnualReturnCallException {
		// The answers map is passed in but not used; where to go next is left entirely to
		// continueTo.
		getBusinessValidatorsHandler().continueTo(request, response, true);
	}

	/**
	 * Keeps the entered answers and sets the country attributes after a validation error.
	 */
	private void prepareRequestInCaseOfError(ActionRequest request, String year, Map<String, String> answersForCurrentPage) {
			// The entered answers are kept in the portlet session so the form can show them again
			// next to the errors.
			request.getPortletSession().setAttribute("answers", answersForCurrentPage);
		try {
			// An empty default list means defaults are never added on this path, so the page shows
			// only what the user selected.
			setRequestAttributes(request, answersForCurrentPage, year, Collections.emptyList());
		} catch (NoSuchAnnualReturnCallException e) {
			// A missing annual return call becomes the isBackendError flag rather than an
			// exception.
			request.setAttribute("isBackendError", true);
		}
	}

	/**
	 * Sets the same four attributes, in the same way, as spendingOverseasSetRequestAttributes,
	 * including the rule that defaults apply only when nothing is selected.
	 */
	private void setRequestAttributes(PortletRequest request, Map<String, String> answers, String year, List<String> defaultCountryIds) throws NoSuchAnnualReturnCallException {
		String selectedCountries = answers != null ? answers.get("selectedCountries") : "";
		List<String> countryIds = StringUtils.commaSeparatedToListString(selectedCountries);

		Boolean displayDefaultCountries = false;
		if(CollectionUtils.isValid(defaultCountryIds) && (selectedCountries == null || selectedCountries.equals(""))) {
			countryIds.addAll(defaultCountryIds);
			displayDefaultCountries = true;
		}

		request.setAttribute("displayDefaultCountries", displayDefaultCountries);
		request.setAttribute("spendingCountries", geographicalDataUtil.getCountries(year, countryIds, request, getAnnualReturnCallLocalService()));
		Map<String, List<Country>> filteredCountriesMap = geographicalDataUtil.getFilteredCountriesMap(year, countryIds, request, getAnnualReturnCallLocalService());
		request.setAttribute("allCountries", filteredCountriesMap);

		String countryDisplay = request.getParameter("countryDisplay");
		String displayOrder = countryDisplay == null ? "country" : countryDisplay;
		request.setAttribute("countryDisplay", displayOrder);
	}

}
