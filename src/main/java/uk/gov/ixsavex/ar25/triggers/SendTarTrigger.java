/*
 * Reads two flags from the HTTP session behind the portlet request passed as the first varargs
 * element. It returns true only when neither SEND_TAR nor completeAr holds true. Only the varargs
 * overload is implemented; the TriggerContext overload throws UnsupportedOperationException.
 */
package uk.gov.ixsavex.ar25.triggers;

import com.liferay.portal.kernel.util.PortalUtil;

import javax.portlet.PortletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import uk.gov.ixsavex.portal.annualreturn.model.trigger.AnnualReturnFlowTrigger;
import uk.gov.ixsavex.portal.annualreturn.model.trigger.TriggerContext;

public class SendTarTrigger implements AnnualReturnFlowTrigger {
    @Override
    public boolean evaluate(Object... args) {
        // args[0] must be a PortletRequest. An empty array, or an element of another type, fails
        // with an exception before the session is read.
        PortletRequest request = (PortletRequest) args[0];
        HttpServletRequest httpServletRequest = PortalUtil.getHttpServletRequest(request);
        HttpSession session = httpServletRequest.getSession();
        Boolean tar = (Boolean) session.getAttribute("SEND_TAR");
        Boolean fromSubmitAccounts = (Boolean) session.getAttribute("completeAr");

        // A missing attribute reads as null and counts as false, so a session with neither flag
        // set returns true.
        if (Boolean.TRUE.equals(fromSubmitAccounts) || Boolean.TRUE.equals(tar)) {
            return false;
        }

        return true;
    }

    @Override
    public boolean evaluate(TriggerContext triggerContext) throws Exception {
        throw new UnsupportedOperationException("Unimplemented method 'evaluate'");
    }
}
