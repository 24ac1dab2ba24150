package uk.gov.ixsavex.annualreturn.ccewform.model;

import java.util.ResourceBundle;

/**
 * The headline income or spending amount of the return, a money amount that may not be negative.
 */
public class IncomeAndSpendingField extends IncomeField {

    /**
     * required: the amount may not be left empty. The texts come with the question.
     */
    public IncomeAndSpendingField(String name, boolean required, ResourceBundle resourceBundle) {
        super(name, null, false, required);
    }
}
