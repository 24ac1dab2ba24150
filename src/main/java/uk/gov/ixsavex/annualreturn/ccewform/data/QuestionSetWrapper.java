package uk.gov.ixsavex.annualreturn.ccewform.data;

import java.util.ArrayList;
import java.util.List;

import uk.gov.ixsavex.annualreturn.ccewform.model.Question;
import uk.gov.ixsavex.annualreturn.ccewform.model.validation.FormValidation;
import uk.gov.ixsavex.annualreturn.ccewform.validation.FormChecker;
import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;

/**
 * One page's question set: its title, its top-level questions (follow-up questions hang off their
 * parent), the form validations and checker run when the page is posted, and its layout.
 */
public class QuestionSetWrapper {

    private final String key;

    private final String title;

    private final QuestionSet questionSet;

    private final List<Question> questions;

    private final List<FormValidation> formValidations = new ArrayList<>();

    private FormChecker checker;

    private Object layout;

    public QuestionSetWrapper(QuestionSet questionSet, List<Question> questions) {
        this(null, questionSet, questions);
    }

    public QuestionSetWrapper(String title, QuestionSet questionSet, List<Question> questions) {
        this(questionSet.getQsetKey(), title, questionSet, questions);
    }

    /**
     * key: the message key prefix of the set (QuestionSet.getQsetKey()); title: its title text,
     * null when the page has none.
     */
    public QuestionSetWrapper(String key, String title, QuestionSet questionSet, List<Question> questions) {
        this.key = key;
        this.title = title;
        this.questionSet = questionSet;
        this.questions = questions;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public QuestionSet getQuestionSet() {
        return questionSet;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    /**
     * The top-level question of that field, or null.
     */
    public Question getQuestionByFieldName(String fieldName) {
        return getQuestionByFieldName(fieldName, false);
    }

    /**
     * Same; with nested true the follow-up questions are searched too.
     */
    public Question getQuestionByFieldName(String fieldName, boolean nested) {
        return find(questions, fieldName, nested);
    }

    private static Question find(List<Question> questions, String fieldName, boolean nested) {
        for (Question question : questions) {
            if (question.getField().getName().equals(fieldName)) {
                return question;
            }
            Question found = nested ? find(question.getNestedQuestions(), fieldName, true) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public List<FormValidation> getFormValidations() {
        return formValidations;
    }

    public void addFormValidation(FormValidation formValidation) {
        formValidations.add(formValidation);
    }

    public FormChecker getChecker() {
        return checker;
    }

    public void setChecker(FormChecker checker) {
        this.checker = checker;
    }

    public Object getLayout() {
        return layout;
    }

    public void setLayout(Object layout) {
        this.layout = layout;
    }
}
