package uk.gov.common.handlers;

import java.util.List;
import java.util.Map;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;

import org.apache.commons.lang3.StringUtils;

import uk.gov.ixsavex.annualreturn.ccewform.FormUtil;
import uk.gov.ixsavex.annualreturn.ccewform.data.QuestionSetWrapper;
import uk.gov.ixsavex.annualreturn.ccewform.model.Question;
import uk.gov.ixsavex.annualreturn.ccewform.model.validation.FieldValidation;
import uk.gov.ixsavex.annualreturn.ccewform.model.validation.FormValidation;
import uk.gov.ixsavex.annualreturn.ccewform.model.validation.ValidationResult;
import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;
import uk.gov.ixsavex.portal.annualreturn.model.ArCycleThreadLocal;
import uk.gov.ixsavex.portal.annualreturn.model.UserEnteredData;
import uk.gov.ixsavex.portal.common.validation.ValidationUtil;

/**
 * Validates a page's answers against its questions: each field's own rules and the question's
 * extra check (follow-up questions only when their parent is answered yes), then the set's form
 * validations and checker. Errors are ranked from rankOffset in question order.
 */
public class FieldsValidatorsHandler {

    private QuestionSetMapper questionSetMapper;

    public void setQuestionSetMapper(QuestionSetMapper questionSetMapper) {
        this.questionSetMapper = questionSetMapper;
    }

    /**
     * Validates answers against the questions; errors go under the bare field names. validateEmpty
     * false (save and exit) lets empty answers pass; a given answer is still checked.
     */
    public void validateAnswers(ActionRequest request, ActionResponse response, Map<String, String> answers,
                                List<Question> questions, int rankOffset, boolean validateEmpty) {
        validateQuestions(request, response, null, answers, questions, rankOffset, validateEmpty);
    }

    /**
     * Validates the set named by the page's "questionSet" preference with its answers in the
     * user's data, then the set's form validations (other pages' answers taken from the user's
     * data) and its checker.
     */
    public void validateAnswers(ActionRequest request, ActionResponse response, UserEnteredData userEnteredData,
                                int rankOffset, boolean validateEmpty) {
        QuestionSet questionSet = QuestionSet.fromQsetName(request.getPreferences().getValue("questionSet", null));
        QuestionSetWrapper wrapper = questionSetMapper.loadCurrentQuestionSet(request, questionSet);
        if (wrapper == null) {
            return;
        }
        Map<String, String> answers = userEnteredData.getQuestionSetMap(questionSet);
        int rank = validateQuestions(request, response, questionSet, answers, wrapper.getQuestions(), rankOffset, validateEmpty);
        for (FormValidation formValidation : wrapper.getFormValidations()) {
            if (!formValidation.isValid(name -> answers.containsKey(name) ? answers.get(name) : storedValue(userEnteredData, name))) {
                addError(request, response, questionSet, formValidation.getField().getName(), formValidation.getMessageKey(), rank);
            }
            rank++;
        }
        if (wrapper.getChecker() != null) {
            wrapper.getChecker().validateAnswers(request, response, userEnteredData, questionSet, validateEmpty,
                    ArCycleThreadLocal.getArCycle());
        }
    }

    /**
     * Returns the rank after the last question validated.
     */
    private int validateQuestions(ActionRequest request, ActionResponse response, QuestionSet questionSet,
                                  Map<String, String> answers, List<Question> questions, int rank, boolean validateEmpty) {
        for (Question question : questions) {
            String fieldName = question.getField().getName();
            String value = answers.get(fieldName);
            if (validateEmpty || !StringUtils.isBlank(value)) {
                // the question's own check first: its message is the more precise one
                FieldValidation customValidation = question.getCustomValidation();
                ValidationResult result = customValidation == null ? null : customValidation.validate(value);
                if (result == null || result.isSuccessful()) {
                    result = question.getField().validate(value);
                }
                if (!result.isSuccessful()) {
                    if (questionSet == null) {
                        FormUtil.addError(request, response, fieldName, result.getErrorMessageKey(), rank);
                    } else {
                        addError(request, response, questionSet, fieldName, result.getErrorMessageKey(), rank);
                    }
                }
            }
            rank++;
            // follow-up questions are asked only on a yes
            if (ValidationUtil.IS_TRUE.test(value)) {
                rank = validateQuestions(request, response, questionSet, answers, question.getNestedQuestions(), rank, validateEmpty);
            }
        }
        return rank;
    }

    /**
     * The answer of that field in whichever set of the user's data holds it.
     */
    private static String storedValue(UserEnteredData userEnteredData, String fieldName) {
        for (QuestionSet questionSet : QuestionSet.values()) {
            String value = userEnteredData.getQuestionSetMap(questionSet).get(fieldName);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    public static void addError(ActionRequest request, ActionResponse response, QuestionSet questionSet, String fieldName,
                                String messageKey, int rank) {
        FormUtil.addError(request, response, questionSet, fieldName, messageKey, rank);
    }

    public static void addError(ActionRequest request, ActionResponse response, QuestionSet questionSet, String fieldName,
                                String messageKey) {
        FormUtil.addError(request, response, questionSet, fieldName, messageKey);
    }
}
