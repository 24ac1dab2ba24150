package uk.gov.ixsavex.annualreturn.ccewform.model;

import java.util.Map;
import java.util.ResourceBundle;

public class CheckboxGroupField extends Field {
    public CheckboxGroupField(String value, Map<String,String> map) {
    }

    public CheckboxGroupField(String value, String value2, Map<String,String> map, ResourceBundle resourceBundle) {
    }

    public void setShowLabel(boolean flag) {
        throw new UnsupportedOperationException();
    }
}
