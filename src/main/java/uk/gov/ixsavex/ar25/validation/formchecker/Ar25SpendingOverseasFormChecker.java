/*
 * Validates the overseas spending amounts entered for each selected country. validateAnswers acts
 * only when the confirmation answer passes ValidationUtil.IS_TRUE. It splits the comma-separated
 * country ids and looks each country up for the given cycle. It trims each amount and writes the
 * trimmed value back into the answers map, then checks the amount with an IncomeField unless the
 * country is disabled. Each reported error takes the next rank, starting at 0. If every amount
 * passes, validateSpending compares the entered total with the spending figure held for the
 * request.
 */
package uk.gov.ixsavex.ar25.validation.formchecker;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;

import java.util.List;
import java.util.Map;

import javax.portlet.ActionResponse;
import javax.portlet.PortletRequest;

import uk.gov.ixsavex.annualreturn.ccewform.FormUtil;
import uk.gov.ixsavex.annualreturn.ccewform.model.IncomeField;
import uk.gov.ixsavex.annualreturn.ccewform.model.validation.ValidationResult;
import uk.gov.ixsavex.annualreturn.ccewform.validation.FormChecker;
import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;
import uk.gov.ixsavex.portal.annualreturn.exception.NoSuchAnnualReturnCallException;
import uk.gov.ixsavex.portal.annualreturn.model.UserEnteredData;
import uk.gov.ixsavex.portal.annualreturn.service.AnnualReturnCallLocalServiceUtil;
import uk.gov.ixsavex.portal.ccewservice.model.annualreturn.Country;
import uk.gov.ixsavex.portal.common.util.StringUtils;
import uk.gov.ixsavex.portal.common.validation.ValidationUtil;
import uk.gov.ixsavex.util.FlowUtilAnnualReturn;
import uk.gov.ixsavex.util.GeographicalDataUtil;

public class Ar25SpendingOverseasFormChecker implements FormChecker {

    private static final Log LOGGER = LogFactoryUtil.getLog(Ar25SpendingOverseasFormChecker.class);

    /**
     * One lookup helper per checker instance, used to resolve each selected country id for the
     * cycle.
     */
    private GeographicalDataUtil geographicalDataUtil = new GeographicalDataUtil();

    @Override
    public boolean validateAnswers(PortletRequest request, ActionResponse response, UserEnteredData userEnteredData, QuestionSet questionSet, boolean validateEmpty, String arCycle) {
        boolean valid = true;
        Map<String, String> answers = userEnteredData.getQuestionSetMap(questionSet);
        
        if (ValidationUtil.IS_TRUE.test(answers.get("spending_overseas_confirmation"))) {

            // Null when the key is absent; the blank check below treats that like an empty
            // selection.
            String selectedCountries = answers.containsKey("selectedCountries") ? answers.get("selectedCountries").trim() : null;
            int rank = 0;

            if (!StringUtils.isBlankString(selectedCountries)) {
                List<String> countriesIds = StringUtils.commaSeparatedToListString(selectedCountries);
                //Iterate through all countries and check spending amounts
                for (String countryId : countriesIds) {

                    Country country = null;
                    try {
                        // If the annual return call is not found, the request is flagged with
                        // "isBackendError" and country stays null, so the amount is still
                        // validated.
                        country = geographicalDataUtil.getCountryById(arCycle, request, countryId, AnnualReturnCallLocalServiceUtil.getService());
                    } catch (NoSuchAnnualReturnCallException e) {

                        request.setAttribute("isBackendError",true);
                    }

                    // validation is required by default
                    boolean isValidationRequired = true;
                    // A disabled country skips amount validation, but its amount is still trimmed
                    // and stored.
                    if (country != null) {
                        // if value is returned then check if validation is required
                        isValidationRequired = !country.isDisabled();
                    }

                    String spendingFieldId = String.format("spending_overseas_expenditure-%s", countryId);
                    String spendingValue = answers.get(spendingFieldId);

                    //Trim spending
                    if (spendingValue != null) {

                        spendingValue = spendingValue.trim();
                    }

                    if (spendingValue != null) {
                        // Rewrites the map only when trimming changed the value, for example " 250
                        // " becoming "250".
                        if (!answers.get(spendingFieldId).equals(spendingValue)) {
                            answers.put(spendingFieldId, spendingValue);
                        }
                    }


                    IncomeField field = new IncomeField(spendingFieldId);

                    // Only perform validation if its required. If its not then go to the next country
                    if (isValidationRequired) {

                        // A blank amount is never passed to IncomeField. continue moves on to the
                        // next country whether or not the empty-amount error was reported.
                        if(org.apache.commons.lang3.StringUtils.isBlank(spendingValue)){

                            // empty amounts are only reported when validateEmpty is set
                            if (validateEmpty) {
                                FormUtil.addError(request, response, questionSet, spendingFieldId, "spending.overseas.empty-spending-amount", rank);
                                LOGGER.debug("Empty spending amount for field: " + spendingFieldId);
                                // rank counts only reported errors, so two failing countries get
                                // ranks 0 and 1, in the order their ids appear.
                                rank++;
                                valid = false;
                            }

                            continue;
                        }

                        ValidationResult validationResult = field.validate(spendingValue);

                        if (!validationResult.isSuccessful()) {

                            FormUtil.addError(request, response, questionSet, spendingFieldId, validationResult.getErrorMessageKey(), rank);
                            LOGGER.debug("Validation failed for field " + spendingFieldId);
                            rank++;
                            valid = false;
                        }
                    }
                }

                //validating that Total expenditure is not greater than spending
                valid = valid && validateSpending(request, response, questionSet, answers);

            } else {
                if (validateEmpty) {
                    // With no country selected, the error goes to the "countryList" field rather
                    // than a question set field, and only when validateEmpty is set.
                    FormUtil.addError(request, response, "countryList", "spending.overseas.no-country-selected-error", rank);
                    LOGGER.debug("Validation failed - no country selected");
                    valid = false;
                }
            }
        }
        return valid;
    }


    /**
     * Parses "spending-total" as a Long and compares it with FlowUtilAnnualReturn.getSpending for
     * the request. When ValidationUtil.GREATER_THAN(spending) accepts the total, an error ranked 0
     * is added to "spending-total" and false is returned.
     */
    private boolean validateSpending(PortletRequest request, ActionResponse response, QuestionSet questionSet, Map<String, String> answers) {

        boolean valid = true;

        String total = answers.get("spending-total");
        Long totalExpenditure = 0L;
        try {
            // A missing or non-numeric total throws NumberFormatException; this is logged, and the
            // total stays at 0 for the comparison.
            totalExpenditure = Long.valueOf(total);
        } catch(NumberFormatException ex ){
            LOGGER.error("Invalid number (Total expenditure)");
        }

        

        Long spending = FlowUtilAnnualReturn.getSpending(request);
        // When the request has no spending figure, the check is skipped and the method returns
        // true.
        if (spending != null && ValidationUtil.GREATER_THAN(spending).test(totalExpenditure)) {
            FormUtil.addError(request, response, questionSet, "spending-total", "spending.overseas.total-greater-than-spending",0);
            valid = false;
        }
        return valid;
    }
}
