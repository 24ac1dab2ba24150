/*
 * Validates the staff salary bands against the employment totals. validateAnswers first sums the
 * three employment counts from the EMPLOYMENT_TYPE set with sumEmployees, then walks the passed
 * question set. The field ending in "staffsalaries" must be answered and says whether bands are
 * expected. Each counted band adds to a running sum, which is checked against a per-band cap of
 * 999 and against the employment total. Only an empty "staffsalaries" answer, or a yes with no
 * counted band, makes the method return false; the band errors are recorded but leave the result
 * true.
 */
package uk.gov.ixsavex.ar25.validation.formchecker;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;

import java.util.Map;
import java.util.Set;

import javax.portlet.ActionResponse;
import javax.portlet.PortletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

import uk.gov.ixsavex.annualreturn.ccewform.FormUtil;
import uk.gov.ixsavex.annualreturn.ccewform.validation.FormChecker;
import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;
import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSetKeys;
import uk.gov.ixsavex.portal.annualreturn.model.UserEnteredData;

public class AR25StaffSalariesCheck implements FormChecker {

    private static final Log LOGGER = LogFactoryUtil.getLog(AR25StaffSalariesCheck.class);

    @Override
    public boolean validateAnswers(PortletRequest request, ActionResponse response, UserEnteredData userEnteredData, QuestionSet questionSet, boolean validateEmpty,
            String arCycle) {

        boolean valid = true;
        boolean oneBandCompleted = false;
        Boolean yesSelected = false;
        // Kept as a long so that adding band values of up to Integer.MAX_VALUE cannot overflow.
        long sumOfEmployeeBands = 0;

        Map<String, String> totalEmployeesAnswers = userEnteredData.getQuestionSetMap(QuestionSet.EMPLOYMENT_TYPE);
        Set<String> employeesTotalNames = totalEmployeesAnswers.keySet();

        long totalEmployees = sumEmployees(employeesTotalNames, totalEmployeesAnswers);

        Map<String, String> answers = userEnteredData.getQuestionSetMap(questionSet);
        Set<String> names = answers.keySet();
        for (String name : names) {
            String currentAnswer = answers.get(name);

            // An empty answer always makes the form invalid, but it is reported as
            // "field-required" only when validateEmpty is set. A non-empty answer sets yesSelected
            // when it equals QuestionSetKeys.YES_VALUE.
            if (name != null && name.endsWith("staffsalaries")) {

                if (StringUtils.isEmpty(currentAnswer)) {
                    if (validateEmpty) {
                        FormUtil.addError(request, response, questionSet, name, "staffsalaries.error.field-required");
                    }
                    valid = false;
                } else {
                    yesSelected = currentAnswer.equals(QuestionSetKeys.YES_VALUE);
                }
            }

            // Only non-empty, digit-only, non-zero bands count. Blank, "0" or "1 0" bands are
            // skipped entirely. A count too large for an int counts as Integer.MAX_VALUE.
            if (name != null && name.startsWith("staffsalaries_salary_band_") && !StringUtils.isEmpty(currentAnswer) && StringUtils.isNumeric(currentAnswer)
                    && NumberUtils.toInt(currentAnswer, Integer.MAX_VALUE) != 0) {


                sumOfEmployeeBands += NumberUtils.toInt(currentAnswer, Integer.MAX_VALUE);

                // A single band over 999 gets its own error with rank 2, separate from the total
                // check.
                if (NumberUtils.toInt(currentAnswer, Integer.MAX_VALUE) > 999) {
                    FormUtil.addError(request, response, questionSet, name,
                            "staffsalaries.error.total.employee.benefits.cannot.exceed.999", 2);
                }

                // The sum is running, so the error lands on whichever band pushes it past the
                // total in the map's iteration order. Example: counts 5, 2 and 1 give a total of
                // 8, and bands 3, 4 and 2 sum to 3, then 7, then 9. Only the band read third gets
                // the error, ranked 1.
                if (sumOfEmployeeBands > totalEmployees) {
                    FormUtil.addError(request, response, questionSet, name,
                            "staffsalaries.error.the.values.are.greater.than.the.total.employees", 1);
                }

                oneBandCompleted = true;
                
                try {
                	 if(StringUtils.isNumeric(currentAnswer) && NumberUtils.toInt(currentAnswer, Integer.MAX_VALUE) <= 0) {
                     	oneBandCompleted = false;
                     }
				} catch (NumberFormatException ex) {
					LOGGER.error(ex.getMessage());
					oneBandCompleted = false;
				}
            }
        }

        // The missing-band error is attached to the first band field. valid turns false even when
        // validateEmpty is off, so a yes answer with every band blank or zero returns false.
        if (yesSelected && !oneBandCompleted) {
            if (validateEmpty) {
                FormUtil.addError(request, response, questionSet, QuestionSetKeys.STAFF_SALARIES_SALARY_BAND_1_FIELD_NAME,
                        "staffsalaries.error.bands");
            }
            valid = false;
        }

        return valid;
    }

    /**
     * Adds the three employment counts. Blank or non-digit answers add nothing; a count too large
     * for an int adds Integer.MAX_VALUE.
     */
    private long sumEmployees(Set<String> names, Map<String, String> answers) {

        long totalEmp = 0;

        for (String name : names) {

            String currentAnswer = answers.get(name);

            //number_of_people_permanently_employed_ques
            if (name != null && name.equals("number_of_people_permanently_employed") && !StringUtils.isEmpty(currentAnswer) && StringUtils.isNumeric(currentAnswer)) {
                // Each of the three fields adds at most Integer.MAX_VALUE, so the long total
                // cannot overflow; other keys in the set are ignored.
                totalEmp += (NumberUtils.toInt(currentAnswer, Integer.MAX_VALUE));
            }

            //number_of_people_on_fixed-term-contract_ques
            if (name != null && name.equals("number_of_people_on_fixed-term-contract") && !StringUtils.isEmpty(currentAnswer) && StringUtils.isNumeric(currentAnswer)) {
                totalEmp += (NumberUtils.toInt(currentAnswer, Integer.MAX_VALUE));
            }

            //number_of_self_employed_people_ques
            if (name != null && name.equals("number_of_self_employed_people") && !StringUtils.isEmpty(currentAnswer) && StringUtils.isNumeric(currentAnswer)) {
                totalEmp += (NumberUtils.toInt(currentAnswer, Integer.MAX_VALUE));
            }
        }

        return totalEmp;
    }
}
