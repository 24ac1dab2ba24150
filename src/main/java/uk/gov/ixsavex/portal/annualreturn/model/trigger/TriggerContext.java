package uk.gov.ixsavex.portal.annualreturn.model.trigger;

import javax.portlet.PortletRequest;
import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;
import uk.gov.ixsavex.portal.annualreturn.model.UserEnteredData;

public class TriggerContext {
    public TriggerContext() {
    }

    public PortletRequest getPortletRequest() {
        throw new UnsupportedOperationException();
    }

    public void setPortletRequest(PortletRequest request) {
        throw new UnsupportedOperationException();
    }

    public UserEnteredData getUserEnteredData() {
        throw new UnsupportedOperationException();
    }

    public void setUserEnteredData(UserEnteredData userEnteredData) {
        throw new UnsupportedOperationException();
    }

    public QuestionSet getCurrentQuestionSet() {
        throw new UnsupportedOperationException();
    }

    public void setCurrentQuestionSet(QuestionSet questionSet) {
        throw new UnsupportedOperationException();
    }
}
