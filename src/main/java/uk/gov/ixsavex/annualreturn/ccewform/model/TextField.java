package uk.gov.ixsavex.annualreturn.ccewform.model;

import java.util.ResourceBundle;

/**
 * Free text. It may be left empty unless it names an empty-field message (the phone number).
 */
public class TextField extends Field {

    /**
     * value: the text the field starts with. The texts come with the question.
     */
    public TextField(String name, String value, ResourceBundle resourceBundle) {
        super(CcewFieldType.TEXT, name);
        setValue(value);
        setEmptyValuesAllowed(true);
    }
}
