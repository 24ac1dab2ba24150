package uk.gov.ixsavex.portal.ccewservice.exception;

/**
 * Failure of a call to the charity register.
 */
public class CcewServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    public CcewServiceException(String message) {
        super(message);
    }
}
