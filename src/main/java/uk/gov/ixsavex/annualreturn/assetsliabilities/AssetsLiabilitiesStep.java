package uk.gov.ixsavex.annualreturn.assetsliabilities;

/**
 * The steps of the assets, liabilities and funds page, in order, each with its question key and
 * the view of the step.
 */
public enum AssetsLiabilitiesStep {
    ASSETS("Q22", "/assetsliabilities/assets.jsp"),
    LIABILITIES("Q23", "/assetsliabilities/liabilities.jsp"),
    FUNDS("Q24", "/assetsliabilities/funds.jsp"),
    STEPS_ENDED(null, null);

    private final String questionKey;
    private final String actionPage;

    AssetsLiabilitiesStep(String questionKey, String actionPage) {
        this.questionKey = questionKey;
        this.actionPage = actionPage;
    }

    public String getQuestionKey() {
        return questionKey;
    }

    public String getActionPage() {
        return actionPage;
    }
}
