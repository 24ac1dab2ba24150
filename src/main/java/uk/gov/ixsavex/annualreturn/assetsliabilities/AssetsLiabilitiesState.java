package uk.gov.ixsavex.annualreturn.assetsliabilities;

import java.io.Serializable;

public class AssetsLiabilitiesState implements Serializable {
    public AssetsLiabilitiesState() {
    }

    public AssetsLiabilitiesStep getStep() {
        throw new UnsupportedOperationException();
    }

    public AssetsLiabilitiesStep resetToFirstStep() {
        throw new UnsupportedOperationException();
    }

    public void moveToNextStep() {
        throw new UnsupportedOperationException();
    }
}
