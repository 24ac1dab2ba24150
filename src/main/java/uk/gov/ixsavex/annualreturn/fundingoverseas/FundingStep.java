package uk.gov.ixsavex.annualreturn.fundingoverseas;

import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;

public enum FundingStep {
    COUNTRY_SELECT, COUNTRY_INCOME_AR25;

    public String getJspPage() {
        throw new UnsupportedOperationException();
    }

    public QuestionSet getQuestionKey() {
        throw new UnsupportedOperationException();
    }
}
