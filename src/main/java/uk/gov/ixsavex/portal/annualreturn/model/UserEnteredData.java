package uk.gov.ixsavex.portal.annualreturn.model;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.liferay.portal.kernel.json.JSONException;
import com.liferay.portal.kernel.util.Validator;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;

/**
 * All answers of one annual return, question-set name -> (field -> value), as stored in JSON on
 * the return.
 */
public class UserEnteredData {

    private static final Gson GSON = new Gson();

    private final Map<String, Map<String, String>> answers;

    /**
     * Reads the stored JSON; a blank text means no answers yet.
     */
    public UserEnteredData(String json) throws JSONException {
        Map<String, Map<String, String>> parsed = null;
        if (Validator.isNotNull(json)) {
            try {
                parsed = GSON.fromJson(json, new TypeToken<LinkedHashMap<String, LinkedHashMap<String, String>>>() {}.getType());
            } catch (JsonParseException e) {
                throw new JSONException(e);
            }
        }
        answers = parsed != null ? parsed : new LinkedHashMap<>();
    }

    /**
     * The field's value as a whole number; empty when the field is missing, blank or not a number.
     */
    public Optional<Long> getLongValue(QuestionSet questionSet, String fieldName) {
        try {
            return getValue(questionSet, fieldName).map(value -> Long.valueOf(value.trim()));
        } catch (NumberFormatException e) {
            return Optional.empty();
        }
    }

    /**
     * True or false only for the answers "true" and "false"; any other answer ("Unknown", "na")
     * gives empty, so that an answer that is not a plain no never removes other answers.
     */
    public Optional<Boolean> getBooleanValue(QuestionSet questionSet, String fieldName) {
        return getValue(questionSet, fieldName)
                .filter(value -> "true".equals(value) || "false".equals(value))
                .map(Boolean::valueOf);
    }

    public Optional<String> getValue(QuestionSet questionSet, String fieldName) {
        return Optional.ofNullable(getQuestionSetMap(questionSet).get(fieldName)).filter(Validator::isNotNull);
    }

    /**
     * The answers of one set, changes included; an unanswered set gives an empty map.
     */
    public Map<String, String> getQuestionSetMap(QuestionSet questionSet) {
        Map<String, String> questionSetAnswers = questionSet != null ? answers.get(questionSet.getQsetName()) : null;
        return questionSetAnswers != null ? questionSetAnswers : new LinkedHashMap<>();
    }

    /**
     * Merges the given answers over the stored answers of the set.
     */
    public void putQuestionSet(QuestionSet questionSet, Map<String, String> questionSetAnswers) {
        answers.computeIfAbsent(questionSet.getQsetName(), name -> new LinkedHashMap<>()).putAll(questionSetAnswers);
    }

    public void removeQuestionSet(QuestionSet questionSet) {
        answers.remove(questionSet.getQsetName());
    }

    public void removeFieldsFromQuestionSet(QuestionSet questionSet, String[] fieldNames) {
        Map<String, String> questionSetAnswers = answers.get(questionSet.getQsetName());
        if (questionSetAnswers != null) {
            for (String fieldName : fieldNames) {
                questionSetAnswers.remove(fieldName);
            }
        }
    }

    public String toJSONString() {
        return GSON.toJson(answers);
    }
}
