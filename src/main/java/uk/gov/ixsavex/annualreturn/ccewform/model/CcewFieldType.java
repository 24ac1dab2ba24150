package uk.gov.ixsavex.annualreturn.ccewform.model;

/**
 * The kinds of CCEW form fields.
 */
public enum CcewFieldType {
    CHECKBOX_GROUP,
    COUNTRY_PICKER,
    INCOME,
    NUMBER,
    RADIO_GROUP,
    SELECT,
    TEXT;
}
