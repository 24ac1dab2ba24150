package uk.gov.ixsavex.annualreturn.ccewform.validation;

import javax.portlet.ActionResponse;
import javax.portlet.PortletRequest;

import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;
import uk.gov.ixsavex.portal.annualreturn.model.UserEnteredData;

/**
 * A page's own check of its answers, beyond field and form validations. Errors go through
 * FormUtil.addError.
 */
public interface FormChecker {

    /**
     * Returns false when the answers are not valid. validateEmpty is false on save and exit.
     */
    boolean validateAnswers(PortletRequest request, ActionResponse response, UserEnteredData userEnteredData,
                            QuestionSet questionSet, boolean validateEmpty, String arCycle);
}
