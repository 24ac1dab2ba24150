package uk.gov.ixsavex.portal.annualreturn.model.trigger;

/**
 * Says whether an optional page or question set of the annual return applies.
 */
public interface AnnualReturnFlowTrigger {

    boolean evaluate(Object... args) throws Exception;

    boolean evaluate(TriggerContext triggerContext) throws Exception;
}
