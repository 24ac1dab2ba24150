package uk.gov.ixsavex.portal.annualreturn.exception;

import com.liferay.portal.kernel.exception.NoSuchModelException;

public class NoSuchAnnualReturnCallException extends NoSuchModelException {
    public NoSuchAnnualReturnCallException(String message) {
        super(message);
    }
}
