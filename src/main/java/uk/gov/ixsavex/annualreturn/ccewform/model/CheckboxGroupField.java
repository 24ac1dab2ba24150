package uk.gov.ixsavex.annualreturn.ccewform.model;

import java.util.Map;
import java.util.ResourceBundle;

import uk.gov.ixsavex.annualreturn.ccewform.model.validation.ValidationResult;

/**
 * A group of checkboxes; the ticked option values are posted comma-separated. The group may be
 * left unticked unless setEmptyValuesAllowed(false) or an empty-field message says otherwise.
 */
public class CheckboxGroupField extends Field {

    public CheckboxGroupField(String name, Map<String, String> options) {
        super(CcewFieldType.CHECKBOX_GROUP, name);
        setOptions(options);
        setEmptyValuesAllowed(true);
    }

    /**
     * labelKey: message key of the group's own label. The texts come with the question, so the
     * bundle is not needed here.
     */
    public CheckboxGroupField(String name, String labelKey, Map<String, String> options, ResourceBundle resourceBundle) {
        this(name, options);
        setFieldLabelKey(labelKey);
    }

    public void setShowLabel(boolean showLabel) {
        setProperty("showLabel", showLabel);
    }

    @Override
    protected ValidationResult validateValue(String value) {
        return validateOptions(value, true);
    }
}
