package uk.gov.ixsavex.annualreturn.ccewform.model;

public enum CcewFieldType {
    COUNTRY_PICKER;
}
