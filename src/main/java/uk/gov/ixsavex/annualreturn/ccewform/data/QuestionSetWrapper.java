package uk.gov.ixsavex.annualreturn.ccewform.data;

import java.util.List;
import uk.gov.ixsavex.annualreturn.ccewform.model.Question;
import uk.gov.ixsavex.annualreturn.ccewform.model.validation.FormValidation;
import uk.gov.ixsavex.annualreturn.ccewform.validation.FormChecker;
import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;

public class QuestionSetWrapper {
    public QuestionSetWrapper(QuestionSet questionSet, List<Question> list) {
    }

    public QuestionSetWrapper(String value, QuestionSet questionSet, List<Question> list) {
    }

    public QuestionSetWrapper(String value, String value2, QuestionSet questionSet, List<Question> list) {
    }

    public List<Question> getQuestions() {
        throw new UnsupportedOperationException();
    }

    public Question getQuestionByFieldName(String value) {
        throw new UnsupportedOperationException();
    }

    public Question getQuestionByFieldName(String value, boolean flag) {
        throw new UnsupportedOperationException();
    }

    public void addFormValidation(FormValidation formValidation) {
        throw new UnsupportedOperationException();
    }

    public void setChecker(FormChecker formChecker) {
        throw new UnsupportedOperationException();
    }

    public FormChecker getChecker() {
        throw new UnsupportedOperationException();
    }

    public void setLayout(Object object) {
        throw new UnsupportedOperationException();
    }

    public QuestionSet getQuestionSet() {
        throw new UnsupportedOperationException();
    }
}
