package uk.gov.ixsavex.portal.annualreturn.model;

/**
 * The annual return cycle of the request being handled on this thread; the cycle handler sets it
 * when it picks the page handler for a request.
 */
public class ArCycleThreadLocal {

    private static final ThreadLocal<String> AR_CYCLE = new ThreadLocal<>();

    public static String getArCycle() {
        return AR_CYCLE.get();
    }

    public static void setArCycle(String arCycle) {
        AR_CYCLE.set(arCycle);
    }
}
