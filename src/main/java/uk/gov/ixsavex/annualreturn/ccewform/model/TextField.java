package uk.gov.ixsavex.annualreturn.ccewform.model;

import java.util.ResourceBundle;

public class TextField extends Field {
    public TextField(String value, String value2, ResourceBundle resourceBundle) {
    }
}
