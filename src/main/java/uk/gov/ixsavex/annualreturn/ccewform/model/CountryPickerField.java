package uk.gov.ixsavex.annualreturn.ccewform.model;

import java.util.ResourceBundle;

/**
 * A picker of several countries; the chosen country ids are posted comma-separated. The countries
 * come from the charity's geographical data, so any chosen id is accepted. It may be left empty
 * unless setEmptyValuesAllowed(false) says otherwise.
 */
public class CountryPickerField extends Field {

    /**
     * id: the id of the picker's element on the page. The texts come with the question.
     */
    public CountryPickerField(String name, String id, ResourceBundle resourceBundle) {
        super(CcewFieldType.COUNTRY_PICKER, name);
        setProperty("id", id);
        setEmptyValuesAllowed(true);
    }
}
