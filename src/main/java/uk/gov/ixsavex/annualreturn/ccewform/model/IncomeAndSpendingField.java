package uk.gov.ixsavex.annualreturn.ccewform.model;

import java.util.ResourceBundle;

public class IncomeAndSpendingField extends Field {
    public IncomeAndSpendingField(String value, boolean flag, ResourceBundle resourceBundle) {
    }
}
