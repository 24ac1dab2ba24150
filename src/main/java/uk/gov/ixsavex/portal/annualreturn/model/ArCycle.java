package uk.gov.ixsavex.portal.annualreturn.model;

/**
 * The annual return cycles; each identifier keys the cycle's stored returns and configuration.
 */
public enum ArCycle {
    AR25("AR25");

    private final String arCycleIdentifier;

    ArCycle(String arCycleIdentifier) {
        this.arCycleIdentifier = arCycleIdentifier;
    }

    public String getArCycleIdentifier() {
        return arCycleIdentifier;
    }
}
