package uk.gov.ixsavex.annualreturn.ccewform.model;

public abstract class Field {
    public String getName() {
        throw new UnsupportedOperationException();
    }

    public CcewFieldType getCcewFieldType() {
        throw new UnsupportedOperationException();
    }

    public String getProperty(String value) {
        throw new UnsupportedOperationException();
    }

    public void setValue(String value) {
        throw new UnsupportedOperationException();
    }

    public void setReadOnly(boolean flag) {
        throw new UnsupportedOperationException();
    }

    public void setShowFieldLabel(boolean flag) {
        throw new UnsupportedOperationException();
    }

    public void setFieldLabelKey(String value) {
        throw new UnsupportedOperationException();
    }

    public void setEmptyFieldErrorMessageKey(String value) {
        throw new UnsupportedOperationException();
    }

    public void setTitleKey(String value) {
        throw new UnsupportedOperationException();
    }

    public void setEmptyValuesAllowed(boolean flag) {
        throw new UnsupportedOperationException();
    }
}
