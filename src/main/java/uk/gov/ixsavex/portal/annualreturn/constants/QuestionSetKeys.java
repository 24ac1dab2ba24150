package uk.gov.ixsavex.portal.annualreturn.constants;

/**
 * Answer values and field names shared by the annual return cycles.
 */
public class QuestionSetKeys {

    /**
     * The stored value of a "yes" radio answer.
     */
    public static final String YES_VALUE = "true";

    public static final String STAFF_SALARIES_SALARY_BAND_1_FIELD_NAME = "staffsalaries_salary_band_1";
}
