/*
 * Runs a multi-step overseas funding portlet. The render path picks a step from a "step" parameter
 * or the URL and fills the request, while two action methods handle the country-selection page and
 * the per-country income page. The selected countries go into the original servlet session under
 * "selectedCountries", where the income action and loadAnswer read them back, so the selection
 * action has to store them before the income page is submitted. Income answers are stored as a
 * JSON list of FundingIncome under "countries" plus a "totalOverseesFunds" total. They are checked
 * field by field and against the organisation's income, and navigation redirects either with a
 * ?step index or to the "continueTo" target.
 */
package uk.gov.ixsavex.ar25.handlers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.kernel.util.GetterUtil;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.Validator;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletPreferences;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import uk.gov.ixsavex.annualreturn.fundingoverseas.FundingFromOverseasStateAr25;
import uk.gov.ixsavex.annualreturn.fundingoverseas.FundingStep;
import uk.gov.ixsavex.annualreturn.fundingoverseas.model.FundingIncome;
import uk.gov.ixsavex.ar25.AR25Constants;
import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;
import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSetKeys;
import uk.gov.ixsavex.portal.annualreturn.exception.NoSuchAnnualReturnCallException;
import uk.gov.ixsavex.portal.common.model.UserAction;
import uk.gov.ixsavex.portal.common.validation.ValidationUtil;
import uk.gov.ixsavex.util.FlowUtilAnnualReturn;
import uk.gov.common.handlers.FundingFromOverseasPortletCommonHandler;

public class FundingFromOverseasPortletHandlerAR25 extends FundingFromOverseasPortletCommonHandler {

	private static final Log LOGGER = LogFactoryUtil.getLog(FundingFromOverseasPortletHandlerAR25.class);

	public FundingFromOverseasPortletHandlerAR25() {
		super("uk_gov_ixsavex_portlet_fundingoverseas_FundingFromOverseasPortlet", AR25Constants.AR25_IDENTIFIER);
	}

	/**
	 * When any required preference is blank, only isNotConfigured is set and no step is loaded,
	 * but the message-hiding and category attributes are set in every case.
	 */
	public void viewFlow(String arCycle, RenderRequest request, RenderResponse response, QuestionSet questionSet, PortletPreferences prefs) {
		if (isNotConfigured(prefs)) {
			request.setAttribute("isNotConfigured", Boolean.TRUE);
		} else {
			try {
				redirectToFirstPageIfNoFinancialPeriod(request, getAnnualReturnConfiguration());
				Boolean fromBackButton = FlowUtilAnnualReturn.fromBackButton(request);
				
				// Use the AR25 state
				FundingFromOverseasStateAr25 state = new FundingFromOverseasStateAr25();
				
				// Always try to get step index from the parameter first
				Integer stepValue = ParamUtil.getInteger(request, "step", -1); 
				
				// If no step parameter was provided (or it was invalid), try to extract from URL
				if (stepValue == -1) {
					// ParamUtil returns the -1 default when "step" is absent or not an integer,
					// and only then is the index read from the current URL.
					stepValue = FlowUtilAnnualReturn.extractUrlStepIndex(FlowUtilAnnualReturn.getCurrentUrl(request));
				}
				
				// The index selects the FundingStep that the state returns, and it matches the
				// ?step value that continueWorkFlow writes into redirects: 1 from the selection
				// page and 2 from the income page.
				state.setIndex(stepValue);
				FundingStep step = state.getStep();
				populateRequest(request, arCycle, state, fromBackButton, step);
			} catch (NoSuchAnnualReturnCallException e) {
				// A missing annual return call is passed to handleError, and rendering still goes
				// on to set the attributes below.
				handleError(e, request);
			}
		}

		hideDefaultErrorMessage(request);
		hideDefaultSuccessMessage(request);
		request.setAttribute("category", getCategory(arCycle));
	}
	
	/**
	 * Reads and validates the selection answers and saves them under FUNDING_OVERSEAS_1. It then
	 * moves to the income step, runs the business continuation, or exits, depending on the answer
	 * and the user action.
	 */
	public void selectCountriesAction(ActionRequest request, ActionResponse response) throws IOException {

		// Extract the current page's answers from the HTML form
		Map<String, String> answersForCurrentPage = getAnswerForSelectCountries(request);
		
		// Answer on the as income from overseas question
		boolean answer = answersForCurrentPage.get("asIncomeFromOverseas").equals(QuestionSetKeys.YES_VALUE);

		UserAction userAction = FlowUtilAnnualReturn.getUserAction(request);
		// Only CONTINUE counts as save-and-continue for the validation call; every other action is
		// validated as a partial save.
		boolean saveAndContinue = userAction.getAction() == UserAction.Action.CONTINUE;

		// Server Side Validations
		validateSelectCountries(request, response, saveAndContinue);

		// Return Error page if validation fails
		if (!SessionErrors.isEmpty(request)) {
			// With validation errors the selection page is rendered again and nothing is saved.
			request.setAttribute("jspRenderPage", FundingStep.COUNTRY_SELECT.getJspPage());
			return;
		}

		// Save the answers
		getAnswersHandler().saveAnswers(request, answersForCurrentPage, QuestionSet.FUNDING_OVERSEAS_1.getQsetName());

		resetNextAnswerIfNeeded(request);

		switch (userAction.getAction()) {
			case CONTINUE:
				// Only a yes to asIncomeFromOverseas leads to the income step (index 1) and stores
				// the submitted countries in the original servlet session; a no skips the income
				// page and goes straight to the business continuation.
				if(answer) {
					FundingFromOverseasStateAr25 state = new FundingFromOverseasStateAr25();
					state.setIndex(1);
					HttpServletRequest originalServletRequest = PortalUtil.getOriginalServletRequest(PortalUtil.getHttpServletRequest(request));
					originalServletRequest.getSession().setAttribute("selectedCountries",
							ParamUtil.getStringValues(request, "selectedCountries"));
					continueWorkFlow(request, response, state);
					break;
				}
				try {
					handleSaveAndContinue(request, response);
				} catch (Exception exception) {
					// Any failure in the continuation is logged and recorded as a session error
					// keyed by exception class instead of being thrown.
					LOGGER.error("Error applying business handler.", exception);
					SessionErrors.add(request, exception.getClass());
				}
				
				break;
			// Clears the stored answers and financial period, then redirects to the shared
			// services link when the session has one, else to the dashboard URL. Actions other
			// than CONTINUE and SAVE_AND_EXIT do nothing after the save.
			case SAVE_AND_EXIT:
				HttpSession session = PortalUtil.getOriginalServletRequest(PortalUtil.getHttpServletRequest(request)).getSession();
				session.removeAttribute("ANNUAL_RETURN_ANSWERS");
				session.removeAttribute("FINANCIAL_PERIOD");
				String sessionServicesLink = GetterUtil.get(session.getAttribute("LIFERAY_SHARED_SERVICES_LINK"), "");
				if (Validator.isNotNull(sessionServicesLink)) {
					FlowUtilAnnualReturn.sendRedirect(response, sessionServicesLink);
				} else {
					FlowUtilAnnualReturn.sendRedirect(response,
							getAnnualReturnConfiguration().getAnnualReturnDashboardUrl());
				}
				break;
		}
	}
	
	/**
	 * SAVE_ONLY saves with no validation and no redirect, and a null user action does nothing.
	 * Every other action is validated: CONTINUE with the empty-value checks, any other action
	 * without them and treated as save and exit on success.
	 */
	public void saveFundingValuesAction(ActionRequest request, ActionResponse response, String arCycle) throws IOException, NoSuchAnnualReturnCallException {
		// Extract the current page's answers from the HTML form
		Map<String, String> answersForCurrentPage = getAnswerForFunding(arCycle, request);
		
		// Get the user action
		UserAction userAction = FlowUtilAnnualReturn.getUserAction(request);
		
		FundingFromOverseasStateAr25 state = new FundingFromOverseasStateAr25();
		HttpSession portalSession = PortalUtil.getOriginalServletRequest(PortalUtil.getHttpServletRequest(request)).getSession();
		// These are the countries stored by selectCountriesAction. They are put back on the
		// request for both the redirect and the error page.
		String[] selectedCountries = (String[]) portalSession.getAttribute("selectedCountries");
		
		// Handle the different cases based on the user action
		if (Validator.isNotNull(userAction)) {
			if (userAction.getAction() == UserAction.Action.SAVE_ONLY) {
				// Save user action does not require any server side data validation
				getAnswersHandler().saveAnswers(request, answersForCurrentPage, QuestionSet.FUNDING_OVERSEAS_2.getQsetName());					
			} else {
				boolean saveAndContinue = userAction.getAction() == UserAction.Action.CONTINUE;
				// Server Side Validations
				validateFundingValues(request, response, answersForCurrentPage.get("countries"), saveAndContinue);
				
				// Return Error page if validation fails
				if (SessionErrors.isEmpty(request)) {
					// Save the answer
					getAnswersHandler().saveAnswers(request, answersForCurrentPage, QuestionSet.FUNDING_OVERSEAS_2.getQsetName());
					
					// Continue to the next step or Exit based on the user action
					if (saveAndContinue) {
						// prepare the request
						request.setAttribute("selectedCountries", selectedCountries);
						state.setIndex(2);
						continueWorkFlow(request, response, state);
					} else {
						// Save and Exit
						HttpSession session = PortalUtil.getOriginalServletRequest(PortalUtil.getHttpServletRequest(request)).getSession();
						// Unlike the exit from the selection page, only FINANCIAL_PERIOD is
						// removed here, and ANNUAL_RETURN_ANSWERS stays in the session.
						session.removeAttribute("FINANCIAL_PERIOD");
						String sessionServicesLink = GetterUtil.get(session.getAttribute("LIFERAY_SHARED_SERVICES_LINK"), "");
						if (Validator.isNotNull(sessionServicesLink)) {
							FlowUtilAnnualReturn.sendRedirect(response, sessionServicesLink);
						} else {
							FlowUtilAnnualReturn.sendRedirect(response, getAnnualReturnConfiguration().getAnnualReturnDashboardUrl());
						}
					}
				} else {
					// prepare the request
					request.setAttribute("selectedCountries", selectedCountries);
					// The unsaved answers are kept in the portlet session so that loadAnswer can
					// refill the form from them while errors are present.
					request.getPortletSession().setAttribute("answers", answersForCurrentPage);
					state.setIndex(1);
					// The income page is rendered again with the errors instead of redirecting.
					request.setAttribute("jspRenderPage", FundingStep.COUNTRY_INCOME_AR25.getJspPage());
				}
			}
		}
		
	}
	
	private boolean isNotConfigured(PortletPreferences prefs) {
		// True when any one of the six preferences is missing or blank, since a missing value
		// falls back to the empty default.
		return Validator.isBlank(prefs.getValue("continueTo", "")) ||
				Validator.isBlank(prefs.getValue("title", "")) ||
				Validator.isBlank(prefs.getValue("questionText0", "")) ||
				Validator.isBlank(prefs.getValue("questionText1", "")) ||
				Validator.isBlank(prefs.getValue("countryIncomeMainQuestion", "")) ||
				Validator.isBlank(prefs.getValue("backUrl", ""));
	}

	/**
	 * Loads the saved answers for the current question set, using the AR25 country income step.
	 */
	protected void loadAnswer(RenderRequest request, String arCycle, QuestionSet questionKey, Boolean fromBackButton) throws NoSuchAnnualReturnCallException {
		//Retrieve orgId and Financial period from the session
		HttpSession session = PortalUtil.getHttpServletRequest(request).getSession();
		Long orgId = (Long) session.getAttribute("ORGANIZATION_ID");
		Long financialPeriod = (Long) session.getAttribute("FINANCIAL_PERIOD");
		// Without an organisation id or financial period, questionKey is set to null, so no saved
		// answers are loaded but populateFundingIncomeMap below still runs.
		if (orgId == null || financialPeriod == null) {
			questionKey = null;
			LOGGER.warn("To retrieve the saved annual return you must be logged as charity !");
		}
		
		String answer = null;
		
		if (questionKey != null) {
			Map<String, String> selectCountriesAnswers = getAnswersHandler().getAnnualReturnAnswers(request, FundingStep.COUNTRY_SELECT.getQuestionKey().getQsetName());
			// The selection page's yes/no answer is loaded for both question sets.
			answer = selectCountriesAnswers.get("asIncomeFromOverseas");
			Map<String, String> incomeAnswers;
			switch (questionKey) {
				case FUNDING_OVERSEAS_1:
					updateSelectedCountries(selectCountriesAnswers, request);
					request.setAttribute("answer", answer);
					break;
				case FUNDING_OVERSEAS_2:
					// A back-button visit restores the selected countries and reloads saved
					// income. A normal visit without errors reloads saved income, and a visit with
					// errors uses the "answers" map that saveFundingValuesAction put in the
					// portlet session.
					if (Boolean.TRUE.equals(fromBackButton)) {
						updateSelectedCountries(selectCountriesAnswers, request);
						incomeAnswers = getAnswersHandler().getAnnualReturnAnswers(request, FundingStep.COUNTRY_INCOME_AR25.getQuestionKey().getQsetName());
						request.setAttribute("answer", answer); 
					} else if (SessionErrors.isEmpty(request)){
						incomeAnswers = getAnswersHandler().getAnnualReturnAnswers(request, FundingStep.COUNTRY_INCOME_AR25.getQuestionKey().getQsetName());
					} else { 
						// Validation failed: re-populate the form data from the answers kept in the portlet session
						incomeAnswers = (Map<String, String>) request.getPortletSession().getAttribute("answers");
					}
					HttpSession portalSession = PortalUtil.getOriginalServletRequest(PortalUtil.getHttpServletRequest(request)).getSession();
					String[] savedCountries = (String[]) portalSession.getAttribute("selectedCountries");
					// Income answers are matched against the countries stored in the session by
					// the selection action.
					setFundingIncomeMap(incomeAnswers, savedCountries, request);
					break;
				default:
					break;
			}
		} 
		populateFundingIncomeMap(arCycle, request);
	}
	
	/**
	 * 
	 * Go to a next step in the flow.
	 */
	private void continueWorkFlow(ActionRequest request, ActionResponse response, FundingFromOverseasStateAr25 state) throws IOException {

		FundingStep step = state.getStep();

		if (state.getFinalStep() == step) {
			FlowUtilAnnualReturn.sendRedirect(request, response, "continueTo");

		} else {
			response.sendRedirect(FlowUtilAnnualReturn.getCurrentUrlWithoutParams(request) + "?step=" + String.valueOf(state.getIndex()));
		}
	}

	private Map<String, String> getAnswerForFunding(String arCycle, ActionRequest request) throws NoSuchAnnualReturnCallException {
		// ParamUtil.getLong gives 0 when the total is absent or not a number.
		Long totalIncome = ParamUtil.getLong(request, "totalOverseesFunds");
		
		HttpSession portalSession = PortalUtil.getOriginalServletRequest(PortalUtil.getHttpServletRequest(request)).getSession();
		String[] selectedCountries = (String[]) portalSession.getAttribute("selectedCountries");
		List<FundingIncome> fundingIncomeFromCountries = new ArrayList<>();
		// Builds one FundingIncome for each selected country, looking up its id by name and
		// reading five fields named "<country>_<field>"; for example, "France" reads
		// "France_overseasGovernment".
		for (String country : selectedCountries) {
			FundingIncome fundingIncome = new FundingIncome();
			fundingIncome.setCountry(country);
			Map<String, String> countries = getCountries(arCycle, request);
			fundingIncome.setCountryId(countries.get(country));
			String overseasGovernment = ParamUtil.getString(request, country + "_overseasGovernment");
			// Empty inputs leave the field null, and validateFundingValues counts null as missing.
			if (!overseasGovernment.isEmpty()) {
				fundingIncome.setOverseasGovernment(overseasGovernment);
			}
			String overseasCharities = ParamUtil.getString(request, country + "_overseasCharities");
			if (!overseasCharities.isEmpty()) {
				fundingIncome.setOverseasCharities(overseasCharities);
			}
			String otherOverseasInstitutions = ParamUtil.getString(request, country + "_otherOverseasInstitutions");
			if (!otherOverseasInstitutions.isEmpty()) {
				fundingIncome.setOtherOverseasInstitutions(otherOverseasInstitutions);
			}
			String individualDonors = ParamUtil.getString(request, country + "_individualDonors");
			if (!individualDonors.isEmpty()) {
				fundingIncome.setIndividualDonors(individualDonors);
			}
			String unknown = ParamUtil.getString(request, country + "_unknown");
			if (!unknown.isEmpty()) {
				fundingIncome.setUnknown(unknown);
			}
			fundingIncomeFromCountries.add(fundingIncome);
		}
		Gson gson = new Gson();
		String allIncomeValues = gson.toJson(fundingIncomeFromCountries);
		Map<String, String> answer = new HashMap<>();
		answer.put("countries", allIncomeValues);
		answer.put("totalOverseesFunds", totalIncome.toString());
		return answer;
	}
	
	/**
	* Validate the funding values for each country
	* 	@param allIncomeValues - the funding values for all countries
	* 	@param validateEmpty - whether to validate empty values
	*/
	private void validateFundingValues(ActionRequest request, ActionResponse response, String allIncomeValues, boolean validateEmpty) {
		boolean isEmpty = false;
		int rank = 10;
		Gson gson = new Gson();
		Type type = new TypeToken<ArrayList<FundingIncome>>(){}.getType();
		ArrayList<FundingIncome> fundingIncomeFromCountries = gson.fromJson(allIncomeValues, type);
		for (FundingIncome fundingIncome : fundingIncomeFromCountries) {
			String overseasGovernment = fundingIncome.getOverseasGovernment();
			String overseasCharities = fundingIncome.getOverseasCharities();
			String otherOverseasInstitutions = fundingIncome.getOtherOverseasInstitutions();
			String individualDonors = fundingIncome.getIndividualDonors();
			String unknown = fundingIncome.getUnknown();
			// Spaces are removed so the country matches the form field prefix, e.g. "European
			// Union" becomes "EuropeanUnion".
			String country = fundingIncome.getCountry().replace(" ", "");
			// The EU row, matched by either of two display names, only needs overseasGovernment,
			// while every other row needs all five values. The missing-value error is still only
			// raised when validateEmpty is true.
			boolean euCountry = fundingIncome.getCountry().equals("European Union") || fundingIncome.getCountry().equals("Undeb Ewropeaidd");
			
			// Check for empty values
			if (euCountry && overseasGovernment == null) {
				isEmpty = true;
			}
			if (!euCountry && validateEmpty) {
				if (overseasGovernment == null || overseasCharities == null || 
					otherOverseasInstitutions == null || individualDonors == null 
					|| unknown == null
				) {
					isEmpty = true;
				}
			}
			//validate each field
			validateField(request, response,"overseasGovernment", overseasGovernment, country, rank, 1);

			validateField(request, response,"overseasCharities", overseasCharities, country, rank, 2);

			validateField(request, response,"otherOverseasInstitutions", otherOverseasInstitutions, country, rank, 3);

			validateField(request, response,"individualDonors", individualDonors, country, rank, 4);

			validateField(request, response,"unknown", unknown, country, rank, 5);
			
			rank += 10;
		}
		
		// Missing values give a single table error at rank 1 and stop before the total checks.
		if (isEmpty && validateEmpty) { 
			ValidationUtil.addError(request, response, "fundingTable",  "fundingFromOverseas.validation.values", "", 1);
			return;
		}
		
		long totalIncome = ParamUtil.getLong(request, "totalOverseesFunds");
		// A zero total, which also covers an absent one, skips the income comparison unless the
		// user is continuing.
		if (Long.valueOf(totalIncome).equals(0L) && !validateEmpty) {
			return;
		}
		
		Long income = FlowUtilAnnualReturn.getIncome(request);
		// A total above the organisation's income adds a totalSum error at rank 3, and the check
		// is skipped when no income is known.
		if(income != null && Long.valueOf(totalIncome) > income) {
			ValidationUtil.addError(request, response, "fundingTable", "fundingFromOverseas.validation.totalSum", "", 3);
		}
	}
	
	/**
	 * Adds a limit-exceeded error for the field if its value is invalid
	 * @param request
	 * @param response
	 * @param fieldName
	 * @param value
	 * @param country
	 * @param rank
	 * @param rankIncrement
	 */
	private void validateField(ActionRequest request, ActionResponse response, String fieldName, String value, String country, int rank, int rankIncrement) {
		if (isInvalidValue(value)) {
			// The error is attached to the form field "<country>_<fieldName>" at rank +
			// rankIncrement, e.g. "France_unknown" at rank 15 for the first country.
			ValidationUtil.addError(request, response, country+"_"+fieldName, "fundingFromOverseas.validation.limitExceeded", "", rank + rankIncrement);
			return;
		}
	}
	
	private void handleSaveAndContinue(ActionRequest request, ActionResponse response) throws IOException, NoSuchAnnualReturnCallException {
		getBusinessValidatorsHandler().continueTo(request, response, true);
	}

}
