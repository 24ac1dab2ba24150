package uk.gov.ixsavex.annualreturn.assetsliabilities;

public enum AssetsLiabilitiesStep {
    FUNDS, STEPS_ENDED;

    public String getQuestionKey() {
        throw new UnsupportedOperationException();
    }

    public String getActionPage() {
        throw new UnsupportedOperationException();
    }
}
