package uk.gov.ixsavex.annualreturn.ccewform.model;

import java.util.ResourceBundle;

public class NumberFieldLabeled extends Field {
    public NumberFieldLabeled(String value, boolean flag, ResourceBundle resourceBundle) {
    }
}
