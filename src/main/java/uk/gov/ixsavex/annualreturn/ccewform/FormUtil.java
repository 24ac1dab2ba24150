package uk.gov.ixsavex.annualreturn.ccewform;

import java.util.List;
import java.util.Map;
import javax.portlet.ActionResponse;
import javax.portlet.PortletRequest;
import uk.gov.ixsavex.annualreturn.ccewform.model.Question;
import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;

public class FormUtil {
    public static void addError(PortletRequest request, ActionResponse response, QuestionSet questionSet, String value, String value2, int number) {
        throw new UnsupportedOperationException();
    }

    public static void addError(PortletRequest request, ActionResponse response, QuestionSet questionSet, String value, String value2) {
        throw new UnsupportedOperationException();
    }

    public static void addError(PortletRequest request, ActionResponse response, String value, String value2, int number) {
        throw new UnsupportedOperationException();
    }

    public static void populateQuestionsWithAnswer(PortletRequest request, List<Question> list, Map<String,String> map) {
        throw new UnsupportedOperationException();
    }
}
