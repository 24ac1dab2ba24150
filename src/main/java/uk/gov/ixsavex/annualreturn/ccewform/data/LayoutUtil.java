package uk.gov.ixsavex.annualreturn.ccewform.data;

import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;

/**
 * Layouts of the custom-layout pages (resources, additional information, assets, liabilities,
 * funds).
 */
public class LayoutUtil {

    /**
     * The name of the layout the view renders the set with: the set's own name, as each of these
     * pages has a layout of its own.
     */
    public static Object getLayout(QuestionSet questionSet) {
        return questionSet.getQsetName();
    }
}
