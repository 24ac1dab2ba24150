package uk.gov.ixsavex.portal.ccewservice.exception;

public class UcdApiException extends Exception {
    public UcdApiException(String message) {
        super(message);
    }

    public String getResponse() {
        throw new UnsupportedOperationException();
    }
}
