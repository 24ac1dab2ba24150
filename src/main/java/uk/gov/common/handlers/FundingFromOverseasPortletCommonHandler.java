package uk.gov.common.handlers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.Validator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletRequest;
import javax.portlet.RenderRequest;

import uk.gov.ixsavex.annualreturn.ccewform.model.IncomeField;
import uk.gov.ixsavex.annualreturn.fundingoverseas.FundingFromOverseasStateAr25;
import uk.gov.ixsavex.annualreturn.fundingoverseas.FundingStep;
import uk.gov.ixsavex.annualreturn.fundingoverseas.model.FundingIncome;
import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;
import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSetKeys;
import uk.gov.ixsavex.portal.annualreturn.exception.NoSuchAnnualReturnCallException;
import uk.gov.ixsavex.portal.ccewservice.model.annualreturn.Country;
import uk.gov.ixsavex.portal.common.validation.ValidationUtil;
import uk.gov.ixsavex.util.FlowUtilAnnualReturn;
import uk.gov.ixsavex.util.GeographicalDataUtil;

/**
 * The income-from-overseas page of any cycle, in two steps: whether there is income from overseas
 * and from which countries (FUNDING_OVERSEAS_1, answers asIncomeFromOverseas and countries, the
 * country names), then the income of each country by source (FUNDING_OVERSEAS_2, answer countries,
 * the JSON list of FundingIncome). The cycle's handler does the actions and loads the answers.
 */
public abstract class FundingFromOverseasPortletCommonHandler extends PortletBase {

    private static final Log LOGGER = LogFactoryUtil.getLog(FundingFromOverseasPortletCommonHandler.class);

    private final GeographicalDataUtil geographicalDataUtil = new GeographicalDataUtil();

    protected FundingFromOverseasPortletCommonHandler(String portletName, String arCycle) {
        super(portletName, arCycle);
    }

    /**
     * Hands the action to the step the page is on: the "step" parameter, else that of the page URL.
     */
    @Override
    public void continueFlow(String arCycle, ActionRequest request, ActionResponse response, QuestionSet questionSet,
                             PortletPreferences prefs) {
        FundingFromOverseasStateAr25 state = new FundingFromOverseasStateAr25();
        state.setIndex(ParamUtil.getInteger(request, "step",
                FlowUtilAnnualReturn.extractUrlStepIndex(FlowUtilAnnualReturn.getCurrentUrl(request))));
        try {
            if (state.getStep() == FundingStep.COUNTRY_SELECT) {
                selectCountriesAction(request, response);
            } else if (state.getStep() == FundingStep.COUNTRY_INCOME_AR25) {
                saveFundingValuesAction(request, response, arCycle);
            }
        } catch (IOException | NoSuchAnnualReturnCallException e) {
            LOGGER.error("Unable to handle the income from overseas", e);
        }
    }

    public abstract void selectCountriesAction(ActionRequest request, ActionResponse response) throws IOException;

    public abstract void saveFundingValuesAction(ActionRequest request, ActionResponse response, String arCycle)
            throws IOException, NoSuchAnnualReturnCallException;

    protected abstract void loadAnswer(RenderRequest request, String arCycle, QuestionSet questionKey, Boolean fromBackButton)
            throws NoSuchAnnualReturnCallException;

    /**
     * Puts the step's view and answers on the request.
     */
    protected void populateRequest(RenderRequest request, String arCycle, FundingFromOverseasStateAr25 state,
                                   Boolean fromBackButton, FundingStep step) throws NoSuchAnnualReturnCallException {
        request.setAttribute("jspRenderPage", step.getJspPage());
        loadAnswer(request, arCycle, step.getQuestionKey(), fromBackButton);
    }

    /**
     * The answers of the first step: the overseas income answer and the chosen countries.
     */
    protected Map<String, String> getAnswerForSelectCountries(ActionRequest request) {
        Map<String, String> answers = new HashMap<>();
        answers.put("asIncomeFromOverseas", ParamUtil.getString(request, "asIncomeFromOverseas"));
        String[] selectedCountries = ParamUtil.getStringValues(request, "selectedCountries");
        if (selectedCountries.length > 0) {
            answers.put("countries", String.join(",", selectedCountries));
        }
        return answers;
    }

    /**
     * The first step needs an answer, and a yes needs a country.
     */
    protected void validateSelectCountries(ActionRequest request, ActionResponse response, boolean validateEmpty) {
        Map<String, String> answers = getAnswerForSelectCountries(request);
        getFieldsValidatorsHandler().validateAnswers(request, response, answers,
                getQuestionSetMapper().getQuestions(request, QuestionSet.FUNDING_OVERSEAS_1), 0, validateEmpty);
        if (validateEmpty && QuestionSetKeys.YES_VALUE.equals(answers.get("asIncomeFromOverseas"))
                && Validator.isNull(answers.get("countries"))) {
            ValidationUtil.addError(request, response, "selectedCountries",
                    "fundingFromOverseas.validation.selectCountryMandatory", "", 2);
        }
    }

    /**
     * After the first step is saved, the stored incomes keep only the countries still chosen; none
     * when there is no income from overseas.
     */
    protected void resetNextAnswerIfNeeded(ActionRequest request) {
        String incomeSetName = QuestionSet.FUNDING_OVERSEAS_2.getQsetName();
        Map<String, String> incomeAnswers = getAnswersHandler().getAnnualReturnAnswers(request, incomeSetName);
        if (incomeAnswers.isEmpty()) {
            return;
        }
        Map<String, String> selectAnswers = getAnswerForSelectCountries(request);
        List<String> countries = QuestionSetKeys.YES_VALUE.equals(selectAnswers.get("asIncomeFromOverseas"))
                ? Arrays.asList(getCountryNames(selectAnswers)) : Collections.emptyList();
        List<FundingIncome> fundingIncomes = getFundingIncomes(incomeAnswers);
        if (fundingIncomes.removeIf(fundingIncome -> !countries.contains(fundingIncome.getCountry()))) {
            incomeAnswers.put("countries", new Gson().toJson(fundingIncomes));
            getAnswersHandler().saveAnswers(request, incomeAnswers, incomeSetName);
        }
    }

    /**
     * The countries of the first step, as the view shows them.
     */
    protected void updateSelectedCountries(Map<String, String> selectCountriesAnswers, RenderRequest request) {
        request.setAttribute("selectedCountries", getCountryNames(selectCountriesAnswers));
    }

    /**
     * The income rows of the second step, one a country in the order chosen, filled from the
     * answers (stored, or just entered); without the chosen countries, the countries of the answers.
     */
    protected void setFundingIncomeMap(Map<String, String> incomeAnswers, String[] countries, RenderRequest request) {
        Map<String, String> answers = incomeAnswers != null ? incomeAnswers : Collections.emptyMap();
        Map<String, FundingIncome> fundingIncomeMap = new LinkedHashMap<>();
        getFundingIncomes(answers).forEach(fundingIncome -> fundingIncomeMap.put(fundingIncome.getCountry(), fundingIncome));
        if (countries != null) {
            Map<String, FundingIncome> storedIncomes = new HashMap<>(fundingIncomeMap);
            fundingIncomeMap.clear();
            for (String country : countries) {
                FundingIncome fundingIncome = storedIncomes.getOrDefault(country, new FundingIncome());
                fundingIncome.setCountry(country);
                fundingIncomeMap.put(country, fundingIncome);
            }
        }
        request.setAttribute("fundingIncomeMap", fundingIncomeMap);
        request.setAttribute("totalOverseesFunds", answers.get("totalOverseesFunds"));
    }

    /**
     * The countries the view offers (name -> id).
     */
    protected void populateFundingIncomeMap(String arCycle, RenderRequest request) throws NoSuchAnnualReturnCallException {
        request.setAttribute("countries", getCountries(arCycle, request));
    }

    /**
     * The countries of the charity's geographical data, name -> id.
     */
    protected Map<String, String> getCountries(String arCycle, PortletRequest request) throws NoSuchAnnualReturnCallException {
        Map<String, String> countries = new LinkedHashMap<>();
        for (List<Country> regionCountries : geographicalDataUtil.getFilteredCountriesMap(arCycle,
                Collections.emptyList(), request, getAnnualReturnCallLocalService()).values()) {
            regionCountries.forEach(country -> countries.put(country.getName(), country.getId()));
        }
        return countries;
    }

    /**
     * An amount that is entered but not a valid amount of money; a blank amount is not invalid.
     */
    protected boolean isInvalidValue(String value) {
        return Validator.isNotNull(value) && !new IncomeField("amount").validate(value.trim()).isSuccessful();
    }

    private String[] getCountryNames(Map<String, String> selectCountriesAnswers) {
        String countries = selectCountriesAnswers.get("countries");
        return Validator.isNull(countries) ? new String[0] : countries.split(",");
    }

    private List<FundingIncome> getFundingIncomes(Map<String, String> incomeAnswers) {
        List<FundingIncome> fundingIncomes = Validator.isNull(incomeAnswers.get("countries")) ? null
                : new Gson().fromJson(incomeAnswers.get("countries"), new TypeToken<ArrayList<FundingIncome>>() {}.getType());
        return fundingIncomes != null ? fundingIncomes : new ArrayList<>();
    }
}
