package uk.gov.ixsavex.annualreturn.ccewform.model;

import java.util.ResourceBundle;

import uk.gov.ixsavex.annualreturn.ccewform.model.validation.ValidationResult;

/**
 * A money amount in whole pounds. Unless a constructor says otherwise it is required and may not
 * be negative.
 */
public class IncomeField extends Field {

    public IncomeField(String name) {
        this(name, null, false, true);
    }

    /**
     * totalFieldName: the read-only total this amount adds up into (kept for the view as
     * property "totalFieldName").
     */
    public IncomeField(String name, String totalFieldName) {
        this(name, totalFieldName, false, true);
    }

    /**
     * negativeAllowed: gains, losses and the liability/fund totals may be below zero.
     */
    public IncomeField(String name, boolean negativeAllowed) {
        this(name, null, negativeAllowed, true);
    }

    /**
     * negativeAllowed as above; required false lets the amount be left empty.
     */
    public IncomeField(String name, String totalFieldName, boolean negativeAllowed, boolean required) {
        super(CcewFieldType.INCOME, name);
        setProperty("totalFieldName", totalFieldName);
        setProperty("negativeAllowed", negativeAllowed);
        setEmptyValuesAllowed(!required);
    }

    /**
     * showFieldLabel: the amount shows its own label; negativeAllowed and required as above. The
     * texts come with the question, so the bundle is not needed here.
     */
    public IncomeField(String name, boolean showFieldLabel, boolean negativeAllowed, boolean required,
                       ResourceBundle resourceBundle) {
        this(name, null, negativeAllowed, required);
        setShowFieldLabel(showFieldLabel);
    }

    @Override
    protected ValidationResult validateValue(String value) {
        return validateWholeNumber(value, "invalid.amount");
    }
}
