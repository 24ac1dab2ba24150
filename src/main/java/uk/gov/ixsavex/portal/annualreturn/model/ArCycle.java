package uk.gov.ixsavex.portal.annualreturn.model;

public enum ArCycle {
    AR25;

    public String getArCycleIdentifier() {
        throw new UnsupportedOperationException();
    }
}
