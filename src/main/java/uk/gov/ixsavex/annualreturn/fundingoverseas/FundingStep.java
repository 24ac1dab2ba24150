package uk.gov.ixsavex.annualreturn.fundingoverseas;

import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;

/**
 * The steps of the income-from-overseas page: the choice of countries, the income of each
 * country, and the end of the page.
 */
public enum FundingStep {
    COUNTRY_SELECT("/fundingoverseas/country_select.jsp", QuestionSet.FUNDING_OVERSEAS_1),
    COUNTRY_INCOME_AR25("/fundingoverseas/country_income_ar25.jsp", QuestionSet.FUNDING_OVERSEAS_2),
    FINISHED(null, null);

    private final String jspPage;
    private final QuestionSet questionKey;

    FundingStep(String jspPage, QuestionSet questionKey) {
        this.jspPage = jspPage;
        this.questionKey = questionKey;
    }

    public String getJspPage() {
        return jspPage;
    }

    public QuestionSet getQuestionKey() {
        return questionKey;
    }
}
