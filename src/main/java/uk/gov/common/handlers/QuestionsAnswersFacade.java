package uk.gov.common.handlers;

public class QuestionsAnswersFacade {
    public static QuestionsAnswersHandler getQuestionAnswerHandler(String value) {
        throw new UnsupportedOperationException();
    }
}
