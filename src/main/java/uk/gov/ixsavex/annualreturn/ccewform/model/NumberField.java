package uk.gov.ixsavex.annualreturn.ccewform.model;

import java.util.ResourceBundle;

import uk.gov.ixsavex.annualreturn.ccewform.model.validation.ValidationResult;

/**
 * A whole number, such as a count of people.
 */
public class NumberField extends Field {

    /**
     * negativeAllowed: the number may be below zero; required: it may not be left empty (counts
     * that name an empty-field message are required as well). The texts come with the question.
     */
    public NumberField(String name, boolean negativeAllowed, boolean required, ResourceBundle resourceBundle) {
        super(CcewFieldType.NUMBER, name);
        setProperty("negativeAllowed", negativeAllowed);
        setEmptyValuesAllowed(!required);
    }

    @Override
    protected ValidationResult validateValue(String value) {
        return validateWholeNumber(value, "invalid.number");
    }
}
