package uk.gov.ixsavex.portal.ccewservice.exception;

public class CcewServiceException extends Exception {
    public CcewServiceException(String message) {
        super(message);
    }
}
