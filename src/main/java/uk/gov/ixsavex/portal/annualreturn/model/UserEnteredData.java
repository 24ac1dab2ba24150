package uk.gov.ixsavex.portal.annualreturn.model;

import java.util.Map;
import java.util.Optional;
import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;

public class UserEnteredData {
    public Optional<Long> getLongValue(QuestionSet questionSet, String value) {
        throw new UnsupportedOperationException();
    }

    public Optional<Boolean> getBooleanValue(QuestionSet questionSet, String value) {
        throw new UnsupportedOperationException();
    }

    public Optional<String> getValue(QuestionSet questionSet, String value) {
        throw new UnsupportedOperationException();
    }

    public Map<String,String> getQuestionSetMap(QuestionSet questionSet) {
        throw new UnsupportedOperationException();
    }

    public void putQuestionSet(QuestionSet questionSet, Map<String,String> map) {
        throw new UnsupportedOperationException();
    }

    public void removeQuestionSet(QuestionSet questionSet) {
        throw new UnsupportedOperationException();
    }

    public void removeFieldsFromQuestionSet(QuestionSet questionSet, String[] strings) {
        throw new UnsupportedOperationException();
    }

    public String toJSONString() {
        throw new UnsupportedOperationException();
    }
}
