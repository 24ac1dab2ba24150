/*
 * Checks the three employment-count answers for embedded whitespace. validateAnswers reads the
 * EMPLOYMENT_TYPE question set and walks every entry. For each of the three count fields whose
 * value contains whitespace, it records an "invalid.number.with.whitespaces" error through
 * FormUtil.addError against the questionSet passed in. The method returns true whatever it finds,
 * so callers must look at the recorded errors rather than the return value.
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

public class AR25EmploymentTypeFormChecker implements FormChecker {

    private static final Log LOGGER = LogFactoryUtil.getLog(AR25EmploymentTypeFormChecker.class);

    @Override
    public boolean validateAnswers(PortletRequest request, ActionResponse response, UserEnteredData userEnteredData, QuestionSet questionSet, boolean validateEmpty, String arCycle) {

        // Reads the EMPLOYMENT_TYPE set whichever questionSet is passed in; the passed questionSet
        // is used only to attribute the errors.
        Map<String, String> answers = userEnteredData.getQuestionSetMap(QuestionSet.EMPLOYMENT_TYPE);
        Set<String> names = answers.keySet();


        for (String name : names) {
            String currentAnswer = answers.get(name);

            //number_of_people_permanently_employed_ques
            if (name != null && name.equals("number_of_people_permanently_employed")) {
                // StringUtils.containsWhitespace is false for null or empty input, so a blank
                // count passes here: "1 2" fails, while "12" and "" pass. The last argument gives
                // each field its own rank: 1, 2 and 3.
                if(StringUtils.containsWhitespace(currentAnswer)) {
                	FormUtil.addError(request, response, questionSet, "number_of_people_permanently_employed",
                            "invalid.number.with.whitespaces", 1);
                }
            }

            //number_of_people_on_fixed-term-contract_ques
            if (name != null && name.equals("number_of_people_on_fixed-term-contract")) {
            	if(StringUtils.containsWhitespace(currentAnswer)) {
                	FormUtil.addError(request, response, questionSet, "number_of_people_on_fixed-term-contract",
                            "invalid.number.with.whitespaces", 2);
                }
            }

            //number_of_self_employed_people_ques
            if (name != null && name.equals("number_of_self_employed_people")) {
            	if(StringUtils.containsWhitespace(currentAnswer)) {
                	FormUtil.addError(request, response, questionSet, "number_of_self_employed_people",
                            "invalid.number.with.whitespaces", 3);
                }
            }
        }
        return true;
    }
}
