package uk.gov.ixsavex.portal.annualreturn.service;

import java.util.Optional;
import javax.portlet.PortletRequest;

public class AnnualReturnSessionService {
    public <T> Optional<T> getSessionValue(PortletRequest request, String value) {
        throw new UnsupportedOperationException();
    }

    public void setSessionValue(PortletRequest request, String value, Object object) {
        throw new UnsupportedOperationException();
    }
}
