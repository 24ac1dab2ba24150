package uk.gov.ixsavex.portal.annualreturn.model;

public class ArCycleThreadLocal {
    public static String getArCycle() {
        throw new UnsupportedOperationException();
    }
}
