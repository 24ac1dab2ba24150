package uk.gov.ixsavex.annualreturn.ccewform.model;

import java.util.ResourceBundle;

/**
 * A whole number shown with its own label, one of a group (the staff salary bands). Each may be
 * left empty: the group's checker asks for at least one.
 */
public class NumberFieldLabeled extends NumberField {

    /**
     * negativeAllowed: the number may be below zero.
     */
    public NumberFieldLabeled(String name, boolean negativeAllowed, ResourceBundle resourceBundle) {
        super(name, negativeAllowed, false, resourceBundle);
        setShowFieldLabel(true);
    }
}
