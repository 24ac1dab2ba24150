/*
 * Works out whether the charity address being entered is in the UK and publishes that as a request
 * attribute before handing over to the base class's shared form view and submit flows. The flag
 * comes from the user-entered data, overlaid with any answers the current request carries, so a
 * submitted or re-rendered page reflects the latest choice rather than only the stored one.
 */
package uk.gov.ixsavex.ar25.handlers;

import com.liferay.portal.kernel.json.JSONException;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;

import java.util.Map;
import java.util.Optional;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletRequest;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import uk.gov.ixsavex.ar25.AR25Constants;
import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;
import uk.gov.ixsavex.portal.annualreturn.model.UserEnteredData;
import uk.gov.common.handlers.PortletBase;

public class AddCharityAddressPortletHandlerAR25 extends PortletBase {

	private static final Log LOG = LogFactoryUtil.getLog(AddCharityAddressPortletHandlerAR25.class);

	/**
	 * The same string serves as the question key read from the user data and as the request
	 * attribute name the flag is published under.
	 */
	private static final String UK_ADDRESS_KEY = "charity_ukAddress";

	public AddCharityAddressPortletHandlerAR25() {
		super("uk_gov_ixsavex_portlet_addCharityAddress_AddCharityAddressPortlet", AR25Constants.AR25_IDENTIFIER);
	}

	@Override
	public void viewFlow(String arCycle, RenderRequest request, RenderResponse response,
						 QuestionSet questionSet, PortletPreferences prefs) {
		populateIsUkAddress(request, questionSet);
		commonCcewFormViewFlow(arCycle, request, response, questionSet, prefs);
	}

	@Override
	public void continueFlow(String arCycle, ActionRequest request, ActionResponse response,
							 QuestionSet questionSet, PortletPreferences prefs) {
		populateIsUkAddress(request, questionSet);
		commonCcewFormSubmitFlow(arCycle, request, response, questionSet, prefs);
	}

	/**
	 * Called at the start of both the view and submit flows, so the attribute is always on the
	 * request before the common base-class flow runs.
	 */
	private void populateIsUkAddress(PortletRequest portletRequest, QuestionSet questionSet) {
		try {
			final UserEnteredData userEnteredData = this.getAnnualReturnServiceContainer().getUserEnteredDataService().getUserEnteredData(portletRequest);
			final Map<String, String> answersFromCurrentPage = this.getAnswersHandler().getAnswersFromRequest(portletRequest);
			// Only a non-empty set of posted answers is written into the user data for this
			// question set, so a plain page view keeps the saved answers.
			if (!answersFromCurrentPage.isEmpty()) {
				userEnteredData.putQuestionSet(questionSet, answersFromCurrentPage);
			}

			final Optional<Boolean> isUkAddressOpt = userEnteredData.getBooleanValue(questionSet, UK_ADDRESS_KEY);
			// An absent value defaults to true: no stored or posted answer gives true, while a
			// stored or posted false stays false.
			portletRequest.setAttribute(UK_ADDRESS_KEY, isUkAddressOpt.isPresent() ? isUkAddressOpt.get() : true);
		} catch (JSONException e) {
			LOG.error("Error getting user entered data.", e);
			// If the user data can't be read as JSON, the same UK default applies so the attribute
			// is still set.
			portletRequest.setAttribute(UK_ADDRESS_KEY, true);
		}
	}
}
