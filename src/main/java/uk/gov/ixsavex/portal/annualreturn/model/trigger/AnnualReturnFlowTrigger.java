package uk.gov.ixsavex.portal.annualreturn.model.trigger;

public interface AnnualReturnFlowTrigger {
    boolean evaluate(Object... objects) throws Exception;

    boolean evaluate(TriggerContext triggerContext) throws Exception;
}
