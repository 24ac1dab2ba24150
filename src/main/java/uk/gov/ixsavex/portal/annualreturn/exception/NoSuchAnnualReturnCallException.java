package uk.gov.ixsavex.portal.annualreturn.exception;

import com.liferay.portal.kernel.exception.NoSuchModelException;

/**
 * No cached backend answer is stored for the key looked up.
 */
public class NoSuchAnnualReturnCallException extends NoSuchModelException {
    public NoSuchAnnualReturnCallException(String message) {
        super(message);
    }
}
