package uk.gov.ixsavex.portal.annualreturn.constants;

public class QuestionSetKeys {
    public static final String YES_VALUE = null;

    public static final String STAFF_SALARIES_SALARY_BAND_1_FIELD_NAME = null;
}
