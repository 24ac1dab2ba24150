package uk.gov.ixsavex.util.mapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import uk.gov.ixsavex.annualreturn.ccewform.model.Question;
import uk.gov.ixsavex.annualreturn.fundingoverseas.model.FundingIncome;
import uk.gov.ixsavex.portal.ccewservice.model.annualreturn.QuestionResponseModel;

/**
 * Turns a stored answer (several values comma-separated) into the rows the annual-return backend
 * takes. The caller sets the field's question id on the rows.
 */
public class ARAnswerMapper {

    /**
     * The row of one country in the overseas-income table: a row naming the country and one per
     * amount given, all with the country's row number.
     */
    public static List<QuestionResponseModel> mapMatrixTypeAnswer(int instance, FundingIncome fundingIncome) {
        Map<String, String> columns = new LinkedHashMap<>();
        columns.put("country", fundingIncome.getCountry());
        columns.put("overseasGovernment", fundingIncome.getOverseasGovernment());
        columns.put("overseasCharities", fundingIncome.getOverseasCharities());
        columns.put("otherOverseasInstitutions", fundingIncome.getOtherOverseasInstitutions());
        columns.put("individualDonors", fundingIncome.getIndividualDonors());
        columns.put("unknown", fundingIncome.getUnknown());
        List<QuestionResponseModel> rows = new ArrayList<>();
        columns.forEach((column, amount) -> {
            if (amount != null) {
                rows.add(new QuestionResponseModel(instance, column, amount));
            }
        });
        return rows;
    }

    /**
     * A row per ticked option that the question offers, answered "true".
     */
    public static List<QuestionResponseModel> mapOptionGroupFieldAnswers(Question question, String answer) {
        Map<String, String> options = question.getField().getOptions();
        return Arrays.stream(answer.split(",")).filter(options::containsKey)
                .map(option -> new QuestionResponseModel(null, option, "true")).collect(Collectors.toList());
    }

    /**
     * A row for every option the question offers, answered "true" when ticked, else "false": the
     * backend keeps each overseas spending method as a yes or no.
     */
    public static List<QuestionResponseModel> mapOverseasFundingOptionGroupFieldAnswers(Question question, String answer) {
        List<String> ticked = Arrays.asList(answer.split(","));
        return question.getField().getOptions().keySet().stream()
                .map(option -> new QuestionResponseModel(null, option, String.valueOf(ticked.contains(option))))
                .collect(Collectors.toList());
    }

    /**
     * A row per chosen value (a country id), numbered from 1.
     */
    public static List<QuestionResponseModel> mapMultiValueFieldAnswers(Question question, String answer) {
        String[] values = answer.split(",");
        List<QuestionResponseModel> rows = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            rows.add(new QuestionResponseModel(i + 1, null, values[i]));
        }
        return rows;
    }

    public static List<QuestionResponseModel> mapSimpleValueAnswer(String answer) {
        return List.of(new QuestionResponseModel(null, null, answer));
    }
}
