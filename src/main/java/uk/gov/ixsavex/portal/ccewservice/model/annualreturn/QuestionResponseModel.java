package uk.gov.ixsavex.portal.ccewservice.model.annualreturn;

/**
 * One answer as the annual-return backend takes it: the question id, for a row of a table question
 * its row number (instance, from 1), the column or option the row answers, and the answer.
 */
public class QuestionResponseModel {

    private String questionId;
    private Integer instance;
    private String option;
    private String answer;

    public QuestionResponseModel(Integer instance, String option, String answer) {
        this.instance = instance;
        this.option = option;
        this.answer = answer;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }
}
