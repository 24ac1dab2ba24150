/*
 * Bundles the inputs of AnnualReturnFlowTrigger.evaluate(TriggerContext). The caller fills the
 * fields through the setters before evaluating; any field left unset stays null.
 */
package uk.gov.ixsavex.portal.annualreturn.model.trigger;

import javax.portlet.PortletRequest;

import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;
import uk.gov.ixsavex.portal.annualreturn.model.UserEnteredData;

/**
 * What a trigger decides on: the request, all answers of the return and the set being saved.
 */
public class TriggerContext {

    private PortletRequest portletRequest;
    private UserEnteredData userEnteredData;
    /**
     * May be null. UserEnteredData.getQuestionSetMap then gives an empty map instead of failing.
     */
    private QuestionSet currentQuestionSet;

    public PortletRequest getPortletRequest() {
        return portletRequest;
    }

    public void setPortletRequest(PortletRequest portletRequest) {
        this.portletRequest = portletRequest;
    }

    public UserEnteredData getUserEnteredData() {
        return userEnteredData;
    }

    public void setUserEnteredData(UserEnteredData userEnteredData) {
        this.userEnteredData = userEnteredData;
    }

    public QuestionSet getCurrentQuestionSet() {
        return currentQuestionSet;
    }

    public void setCurrentQuestionSet(QuestionSet currentQuestionSet) {
        this.currentQuestionSet = currentQuestionSet;
    }
}
