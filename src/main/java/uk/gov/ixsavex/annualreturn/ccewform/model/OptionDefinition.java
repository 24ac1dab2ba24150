package uk.gov.ixsavex.annualreturn.ccewform.model;

/**
 * Guidance text shown under one option of a radio group (the account type options).
 */
public class OptionDefinition {

    private final String text;

    public OptionDefinition(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
