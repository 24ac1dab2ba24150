package uk.gov.ixsavex.annualreturn.ccewform.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import uk.gov.ixsavex.annualreturn.ccewform.model.validation.ValidationResult;

/**
 * Base of the CCEW form fields. A field has a name, the value a page shows, display properties
 * for the view (read with getProperty: "name", "value", "readOnly", "fieldLabelKey"...) and the
 * rules its own value follows (validate).
 */
public abstract class Field {

    protected static final ValidationResult VALID = new ValidationResult(true, null);

    private final CcewFieldType ccewFieldType;

    private final Map<String, String> properties = new HashMap<>();

    private Map<String, String> options = Collections.emptyMap();

    protected Field(CcewFieldType ccewFieldType, String name) {
        this.ccewFieldType = ccewFieldType;
        properties.put("name", name);
    }

    public String getName() {
        return properties.get("name");
    }

    public CcewFieldType getCcewFieldType() {
        return ccewFieldType;
    }

    public String getProperty(String property) {
        return properties.get(property);
    }

    protected void setProperty(String property, Object value) {
        properties.put(property, value == null ? null : String.valueOf(value));
    }

    protected boolean is(String property) {
        return Boolean.parseBoolean(properties.get(property));
    }

    /**
     * The choices of an option field (value -> label text), in display order; empty for others.
     */
    public Map<String, String> getOptions() {
        return options;
    }

    protected void setOptions(Map<String, String> options) {
        this.options = options;
    }

    public void setValue(String value) {
        setProperty("value", value);
    }

    public void setReadOnly(boolean readOnly) {
        setProperty("readOnly", readOnly);
    }

    public void setShowFieldLabel(boolean showFieldLabel) {
        setProperty("showFieldLabel", showFieldLabel);
    }

    public void setFieldLabelKey(String fieldLabelKey) {
        setProperty("fieldLabelKey", fieldLabelKey);
    }

    /**
     * The message of an empty or invalid value. A field that names it is required.
     */
    public void setEmptyFieldErrorMessageKey(String emptyFieldErrorMessageKey) {
        setProperty("emptyFieldErrorMessageKey", emptyFieldErrorMessageKey);
    }

    public void setTitleKey(String titleKey) {
        setProperty("titleKey", titleKey);
    }

    public void setEmptyValuesAllowed(boolean emptyValuesAllowed) {
        setProperty("emptyValuesAllowed", emptyValuesAllowed);
    }

    /**
     * Validates a posted value. An empty value fails only on a required field; a read-only field
     * is never required, as the user cannot fill it.
     */
    public ValidationResult validate(String value) {
        if (StringUtils.isBlank(value)) {
            boolean required = !is("readOnly")
                    && (!is("emptyValuesAllowed") || getProperty("emptyFieldErrorMessageKey") != null);
            return required ? invalid("field.required") : VALID;
        }
        return validateValue(value);
    }

    /**
     * Checks a non-empty value; any text is accepted unless the field kind says otherwise.
     */
    protected ValidationResult validateValue(String value) {
        return VALID;
    }

    /**
     * A whole number (pounds for amounts): digits only, a leading minus only where negative
     * values are allowed. Whitespace has its own message, as the form checkers give it.
     */
    protected ValidationResult validateWholeNumber(String value, String defaultMessageKey) {
        if (StringUtils.containsWhitespace(value)) {
            return new ValidationResult(false, "invalid.number.with.whitespaces");
        }
        return value.matches(is("negativeAllowed") ? "-?\\d+" : "\\d+") ? VALID : invalid(defaultMessageKey);
    }

    /**
     * Every chosen value (comma-separated where several may be chosen) must be one of the options.
     */
    protected ValidationResult validateOptions(String value, boolean multiple) {
        for (String chosen : multiple ? value.split(",") : new String[] {value}) {
            if (!options.containsKey(chosen.trim())) {
                return invalid("invalid.option");
            }
        }
        return VALID;
    }

    private ValidationResult invalid(String defaultMessageKey) {
        String messageKey = getProperty("emptyFieldErrorMessageKey");
        return new ValidationResult(false, messageKey != null ? messageKey : defaultMessageKey);
    }
}
