package uk.gov.ixsavex.annualreturn.ccewform.model;

import uk.gov.ixsavex.annualreturn.ccewform.model.validation.FieldValidation;

public class Question {
    public Field getField() {
        throw new UnsupportedOperationException();
    }

    public void addNestedQuestion(Question question) {
        throw new UnsupportedOperationException();
    }

    public void setAdditionalInfo(String value, String value2) {
        throw new UnsupportedOperationException();
    }

    public void setCustomValidation(FieldValidation fieldValidation) {
        throw new UnsupportedOperationException();
    }

    public void setShowDefinition(boolean flag) {
        throw new UnsupportedOperationException();
    }

    public void setDefinitionLabel(String value) {
        throw new UnsupportedOperationException();
    }

    public void setDefinitionText(String value) {
        throw new UnsupportedOperationException();
    }

    public void setHasOptionLevelGuidance(boolean flag) {
        throw new UnsupportedOperationException();
    }

    public void setIndented(boolean flag) {
        throw new UnsupportedOperationException();
    }

    public void setShowText(boolean flag) {
        throw new UnsupportedOperationException();
    }

    public void setFormatGuidance(boolean flag) {
        throw new UnsupportedOperationException();
    }

    public void setOrder(int number) {
        throw new UnsupportedOperationException();
    }

    public void setRenderGroupName(String value) {
        throw new UnsupportedOperationException();
    }

    public void setDisplayInGroup(boolean flag) {
        throw new UnsupportedOperationException();
    }
}
