package uk.gov.ixsavex.portal.ccewservice.exception;

/**
 * Failure of a call to the UCD (charity details) API; carries what the API answered.
 */
public class UcdApiException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String response;

    public UcdApiException(String message) {
        this(message, null);
    }

    public UcdApiException(String message, String response) {
        super(message);
        this.response = response;
    }

    /**
     * The API's response (status and body) to the failed call, as far as one came back.
     */
    public String getResponse() {
        return response;
    }
}
