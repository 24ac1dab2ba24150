package uk.gov.ixsavex.annualreturn.assetsliabilities;

import java.io.Serializable;

/**
 * The step the assets, liabilities and funds page is on; kept in the portlet session.
 */
public class AssetsLiabilitiesState implements Serializable {

    private static final long serialVersionUID = 1L;

    private AssetsLiabilitiesStep step = AssetsLiabilitiesStep.ASSETS;

    public AssetsLiabilitiesStep getStep() {
        return step;
    }

    public AssetsLiabilitiesStep resetToFirstStep() {
        step = AssetsLiabilitiesStep.ASSETS;
        return step;
    }

    /**
     * Goes to the following step; after the last one the steps have ended.
     */
    public void moveToNextStep() {
        if (step != AssetsLiabilitiesStep.STEPS_ENDED) {
            step = AssetsLiabilitiesStep.values()[step.ordinal() + 1];
        }
    }
}
