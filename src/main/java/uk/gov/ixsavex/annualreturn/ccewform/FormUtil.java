package uk.gov.ixsavex.annualreturn.ccewform;

import com.liferay.portal.kernel.servlet.SessionErrors;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.portlet.ActionResponse;
import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;

import uk.gov.ixsavex.annualreturn.ccewform.model.Question;
import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;

/**
 * Static helpers of the CCEW forms: the error API every validator ends in, and filling questions
 * with answers.
 */
public class FormUtil {

    /**
     * Portlet session map of error key -> rank, the order the page lists its errors in. It sits
     * beside SessionErrors (kept in the session too) until the page renders; a key's rank is
     * replaced when the error comes again.
     */
    private static final String ERROR_RANKS = "errorRanks";

    /**
     * Records messageKey on field fieldName of the question set, under key "qsetName.fieldName".
     */
    public static void addError(PortletRequest request, ActionResponse response, QuestionSet questionSet, String fieldName,
                                String messageKey, int rank) {
        addError(request, response, errorKey(questionSet, fieldName), messageKey, rank);
    }

    /**
     * Same with no rank: the error is listed after the ranked ones.
     */
    public static void addError(PortletRequest request, ActionResponse response, QuestionSet questionSet, String fieldName,
                                String messageKey) {
        SessionErrors.add(request, errorKey(questionSet, fieldName), messageKey);
    }

    private static String errorKey(QuestionSet questionSet, String fieldName) {
        return questionSet.getQsetName() + "." + fieldName;
    }

    /**
     * Records messageKey under the bare field id (a field of no question set).
     */
    @SuppressWarnings("unchecked")
    public static void addError(PortletRequest request, ActionResponse response, String fieldId, String messageKey, int rank) {
        SessionErrors.add(request, fieldId, messageKey);
        PortletSession session = request.getPortletSession();
        Map<String, Integer> ranks = (Map<String, Integer>) session.getAttribute(ERROR_RANKS);
        if (ranks == null) {
            ranks = new HashMap<>();
            session.setAttribute(ERROR_RANKS, ranks);
        }
        ranks.put(fieldId, rank);
    }

    /**
     * Sets each question's (and follow-up question's) field value from the answers; a field with
     * no answer is emptied, as the questions are shared by every user. A null map changes nothing.
     */
    public static void populateQuestionsWithAnswer(PortletRequest request, List<Question> questions, Map<String, String> answers) {
        if (answers == null) {
            return;
        }
        for (Question question : questions) {
            question.getField().setValue(answers.get(question.getField().getName()));
            populateQuestionsWithAnswer(request, question.getNestedQuestions(), answers);
        }
    }
}
