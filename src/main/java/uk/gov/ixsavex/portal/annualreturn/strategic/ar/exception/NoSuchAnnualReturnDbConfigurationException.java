package uk.gov.ixsavex.portal.annualreturn.strategic.ar.exception;

import com.liferay.portal.kernel.exception.NoSuchModelException;

/**
 * No flow configuration is stored for the cycle looked up.
 */
public class NoSuchAnnualReturnDbConfigurationException extends NoSuchModelException {
    public NoSuchAnnualReturnDbConfigurationException(String message) {
        super(message);
    }
}
