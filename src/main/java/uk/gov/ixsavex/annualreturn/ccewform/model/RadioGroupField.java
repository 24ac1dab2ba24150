package uk.gov.ixsavex.annualreturn.ccewform.model;

import java.util.Map;
import java.util.ResourceBundle;

public class RadioGroupField extends Field {
    public RadioGroupField(String value, Map<String,String> map) {
    }

    public RadioGroupField(String value, Map<String,String> map, boolean flag) {
    }

    public RadioGroupField(String value, Map<String,String> map, Map<String,OptionDefinition> map2) {
    }

    public RadioGroupField(String value, String value2, Map<String,String> map, boolean flag, ResourceBundle resourceBundle) {
    }

    public void setLeftLabels(boolean flag) {
        throw new UnsupportedOperationException();
    }
}
