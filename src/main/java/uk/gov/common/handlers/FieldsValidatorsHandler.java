package uk.gov.common.handlers;

import java.util.List;
import java.util.Map;
import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import uk.gov.ixsavex.annualreturn.ccewform.model.Question;
import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;
import uk.gov.ixsavex.portal.annualreturn.model.UserEnteredData;

public class FieldsValidatorsHandler {
    public FieldsValidatorsHandler() {
    }

    public void setQuestionSetMapper(QuestionSetMapper questionSetMapper) {
        throw new UnsupportedOperationException();
    }

    public void validateAnswers(ActionRequest request, ActionResponse response, Map<String,String> map, List<Question> list, int number, boolean flag) {
        throw new UnsupportedOperationException();
    }

    public void validateAnswers(ActionRequest request, ActionResponse response, UserEnteredData userEnteredData, int number, boolean flag) {
        throw new UnsupportedOperationException();
    }

    public static void addError(ActionRequest request, ActionResponse response, QuestionSet questionSet, String value, String value2, int number) {
        throw new UnsupportedOperationException();
    }

    public static void addError(ActionRequest request, ActionResponse response, QuestionSet questionSet, String value, String value2) {
        throw new UnsupportedOperationException();
    }
}
