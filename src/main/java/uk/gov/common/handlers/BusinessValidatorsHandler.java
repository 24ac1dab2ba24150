package uk.gov.common.handlers;

import java.io.IOException;
import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletRequest;
import uk.gov.ixsavex.portal.annualreturn.exception.NoSuchAnnualReturnCallException;

public abstract class BusinessValidatorsHandler {
    public BusinessValidatorsHandler() {
    }

    protected abstract void applySpecialLogic(PortletRequest request);

    protected abstract String getSpecialNext(PortletRequest request);

    public void continueTo(ActionRequest request, ActionResponse response, boolean flag) throws IOException, NoSuchAnnualReturnCallException {
        throw new UnsupportedOperationException();
    }

    public void redirectTo(ActionRequest request, ActionResponse response, boolean flag, String value, String value2) throws IOException {
        throw new UnsupportedOperationException();
    }
}
