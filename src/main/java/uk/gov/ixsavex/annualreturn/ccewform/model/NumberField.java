package uk.gov.ixsavex.annualreturn.ccewform.model;

import java.util.ResourceBundle;

public class NumberField extends Field {
    public NumberField(String value, boolean flag, boolean flag2, ResourceBundle resourceBundle) {
    }
}
