package uk.gov.ixsavex.annualreturn.ccewform.model;

public class OptionDefinition {

}
