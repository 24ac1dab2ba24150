package uk.gov.common.handlers;

import java.io.IOException;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletRequest;

import uk.gov.ixsavex.portal.annualreturn.exception.NoSuchAnnualReturnCallException;
import uk.gov.ixsavex.util.FlowUtilAnnualReturn;

/**
 * Chooses the page that follows a saved page: the cycle's special next page where its answers call
 * for one, else the page named by the "continueTo" preference.
 */
public abstract class BusinessValidatorsHandler {

    protected abstract void applySpecialLogic(PortletRequest request);

    protected abstract String getSpecialNext(PortletRequest request);

    /**
     * Redirects to the next page. The routing by charity type and income lives in the cycle's
     * special next pages, so the flag that switches it off for a page changes nothing here.
     */
    public void continueTo(ActionRequest request, ActionResponse response, boolean disableContinueToBasedOnTypeIncome)
            throws IOException, NoSuchAnnualReturnCallException {
        applySpecialLogic(request);
        String next = getSpecialNext(request);
        if (next == null) {
            next = request.getPreferences().getValue("continueTo", null);
        }
        FlowUtilAnnualReturn.sendRedirect(response, next);
    }

    /**
     * Redirects to the page named by the given preference.
     */
    public void redirectTo(ActionRequest request, ActionResponse response, boolean disableContinueToBasedOnTypeIncome,
                           String next, String preferenceName) throws IOException {
        FlowUtilAnnualReturn.sendRedirect(request, response, preferenceName);
    }
}
