package uk.gov.ixsavex.annualreturn.ccewform.model;

import java.util.Map;

public class SelectField extends Field {
    public SelectField(String value, Map<String,String> map, String value2) {
    }
}
