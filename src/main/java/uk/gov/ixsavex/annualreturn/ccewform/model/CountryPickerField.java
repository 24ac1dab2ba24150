package uk.gov.ixsavex.annualreturn.ccewform.model;

import java.util.ResourceBundle;

public class CountryPickerField extends Field {
    public CountryPickerField(String value, String value2, ResourceBundle resourceBundle) {
    }
}
