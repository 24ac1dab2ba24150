package uk.gov.ixsavex.annualreturn.fundingoverseas;

/**
 * The step of the AR25 income-from-overseas page by index: 0 the choice of countries, 1 the
 * income of each country, 2 the end of the page. An index out of range gives the nearest step.
 */
public class FundingFromOverseasStateAr25 {

    private static final FundingStep[] STEPS = {FundingStep.COUNTRY_SELECT, FundingStep.COUNTRY_INCOME_AR25,
            FundingStep.FINISHED};

    private int index;

    public void setIndex(int index) {
        this.index = Math.max(0, Math.min(index, STEPS.length - 1));
    }

    public int getIndex() {
        return index;
    }

    public FundingStep getStep() {
        return STEPS[index];
    }

    public FundingStep getFinalStep() {
        return STEPS[STEPS.length - 1];
    }
}
