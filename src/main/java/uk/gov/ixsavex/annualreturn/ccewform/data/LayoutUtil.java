package uk.gov.ixsavex.annualreturn.ccewform.data;

import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;

public class LayoutUtil {
    public static Object getLayout(QuestionSet questionSet) {
        throw new UnsupportedOperationException();
    }
}
