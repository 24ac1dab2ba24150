package uk.gov.ixsavex.annualreturn.ccewform.model;

import java.util.Map;

import uk.gov.ixsavex.annualreturn.ccewform.model.validation.ValidationResult;

/**
 * A drop-down: one of the options (value -> label text) must be chosen.
 */
public class SelectField extends Field {

    /**
     * errorMessageKey: the message when nothing or no offered option is chosen.
     */
    public SelectField(String name, Map<String, String> options, String errorMessageKey) {
        super(CcewFieldType.SELECT, name);
        setOptions(options);
        setEmptyFieldErrorMessageKey(errorMessageKey);
    }

    @Override
    protected ValidationResult validateValue(String value) {
        return validateOptions(value, false);
    }
}
