package uk.gov.ixsavex.annualreturn.ccewform.model;

import java.util.Collections;
import java.util.Map;
import java.util.ResourceBundle;

import uk.gov.ixsavex.annualreturn.ccewform.model.validation.ValidationResult;

/**
 * Radio buttons: one of the options (value -> label text) must be chosen.
 */
public class RadioGroupField extends Field {

    private Map<String, OptionDefinition> optionDefinitions = Collections.emptyMap();

    public RadioGroupField(String name, Map<String, String> options) {
        this(name, options, false);
    }

    /**
     * inline: the options are laid out on one line, as in the rows of the governance and
     * safeguarding tables.
     */
    public RadioGroupField(String name, Map<String, String> options, boolean inline) {
        super(CcewFieldType.RADIO_GROUP, name);
        setOptions(options);
        setProperty("inline", inline);
    }

    /**
     * optionDefinitions: guidance shown under each option (option value -> definition).
     */
    public RadioGroupField(String name, Map<String, String> options, Map<String, OptionDefinition> optionDefinitions) {
        this(name, options);
        this.optionDefinitions = optionDefinitions;
    }

    /**
     * labelKey: message key of the group's own label; inline as above. The texts come with the
     * question, so the bundle is not needed here.
     */
    public RadioGroupField(String name, String labelKey, Map<String, String> options, boolean inline,
                           ResourceBundle resourceBundle) {
        this(name, options, inline);
        setFieldLabelKey(labelKey);
    }

    public Map<String, OptionDefinition> getOptionDefinitions() {
        return optionDefinitions;
    }

    public void setLeftLabels(boolean leftLabels) {
        setProperty("leftLabels", leftLabels);
    }

    @Override
    protected ValidationResult validateValue(String value) {
        return validateOptions(value, false);
    }
}
