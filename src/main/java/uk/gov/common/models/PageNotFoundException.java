package uk.gov.common.models;

/**
 * The back-button history has no usable page.
 */
public class PageNotFoundException extends Exception {

    public PageNotFoundException(String message) {
        super(message);
    }
}
