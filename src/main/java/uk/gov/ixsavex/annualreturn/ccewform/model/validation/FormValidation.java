package uk.gov.ixsavex.annualreturn.ccewform.model.validation;

import java.util.List;
import uk.gov.ixsavex.annualreturn.ccewform.model.Field;

public class FormValidation {
    public FormValidation(String value, String value2, Field field, List<Field> list) {
    }

    public FormValidation(String value, String value2, Field field, List<Field> list, String value3) {
    }
}
