package uk.gov.ixsavex.annualreturn.ccewform.model;

import java.util.ResourceBundle;
import uk.gov.ixsavex.annualreturn.ccewform.model.validation.ValidationResult;

public class IncomeField extends Field {
    public IncomeField(String value) {
    }

    public IncomeField(String value, String value2) {
    }

    public IncomeField(String value, boolean flag) {
    }

    public IncomeField(String value, String value2, boolean flag, boolean flag2) {
    }

    public IncomeField(String value, boolean flag, boolean flag2, boolean flag3, ResourceBundle resourceBundle) {
    }

    public ValidationResult validate(String value) {
        throw new UnsupportedOperationException();
    }
}
