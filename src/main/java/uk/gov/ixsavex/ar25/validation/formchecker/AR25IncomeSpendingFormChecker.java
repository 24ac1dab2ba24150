/*
 * Checks the income and spending answers for embedded whitespace. validateAnswers reads the
 * INCOME_SPENDING question set. For each of the two fields whose value contains whitespace, it
 * records an "invalid.number.with.whitespaces" error via FormUtil.addError, ranked 1 for income
 * and 2 for spending. It returns true in every case, so the recorded errors are the only result.
 */
package uk.gov.ixsavex.ar25.validation.formchecker;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;

import java.util.Map;
import java.util.Set;

import javax.portlet.ActionResponse;
import javax.portlet.PortletRequest;

import org.apache.commons.lang3.StringUtils;

import uk.gov.ixsavex.annualreturn.ccewform.FormUtil;
import uk.gov.ixsavex.annualreturn.ccewform.validation.FormChecker;
import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;
import uk.gov.ixsavex.portal.annualreturn.model.UserEnteredData;

public class AR25IncomeSpendingFormChecker implements FormChecker {

    private static final Log LOGGER = LogFactoryUtil.getLog(AR25IncomeSpendingFormChecker.class);

    @Override
    public boolean validateAnswers(PortletRequest request, ActionResponse response, UserEnteredData userEnteredData, QuestionSet questionSet, boolean validateEmpty, String arCycle) {

        Map<String, String> answers = userEnteredData.getQuestionSetMap(QuestionSet.INCOME_SPENDING);
        Set<String> names = answers.keySet();
        for (String name : names) {
            String currentAnswer = answers.get(name);

            //income_ques
            if (name != null && name.equals("income")) {
                // Null, empty or digit-only values pass, while "1 000" or a value with a trailing
                // space fails. Other keys in the set are ignored.
                if(StringUtils.containsWhitespace(currentAnswer)) {
                	FormUtil.addError(request, response, questionSet, "income",
                            "invalid.number.with.whitespaces", 1);
                }
            }

            //spending_ques
            if (name != null && name.equals("spending")) {
            	if(StringUtils.containsWhitespace(currentAnswer)) {
                	FormUtil.addError(request, response, questionSet, "spending",
                            "invalid.number.with.whitespaces", 2);
                }
            }
        }
        return true;
    }
}
