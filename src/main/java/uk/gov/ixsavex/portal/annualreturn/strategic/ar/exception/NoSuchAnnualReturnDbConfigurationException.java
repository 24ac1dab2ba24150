package uk.gov.ixsavex.portal.annualreturn.strategic.ar.exception;

import com.liferay.portal.kernel.exception.NoSuchModelException;

public class NoSuchAnnualReturnDbConfigurationException extends NoSuchModelException {
    public NoSuchAnnualReturnDbConfigurationException(String message) {
        super(message);
    }
}
