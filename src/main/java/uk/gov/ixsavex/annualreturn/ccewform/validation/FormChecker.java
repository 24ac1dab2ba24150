package uk.gov.ixsavex.annualreturn.ccewform.validation;

import javax.portlet.ActionResponse;
import javax.portlet.PortletRequest;
import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;
import uk.gov.ixsavex.portal.annualreturn.model.UserEnteredData;

public interface FormChecker {
    boolean validateAnswers(PortletRequest request, ActionResponse response, UserEnteredData userEnteredData, QuestionSet questionSet, boolean flag, String value);
}
