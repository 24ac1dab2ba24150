package uk.gov.common.models;

/**
 * The annual return asked for does not exist.
 */
public class AnnualReturnNotFoundException extends Exception {
}
