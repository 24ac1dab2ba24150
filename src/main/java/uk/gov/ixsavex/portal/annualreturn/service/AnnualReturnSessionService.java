package uk.gov.ixsavex.portal.annualreturn.service;

import com.liferay.portal.kernel.util.PortalUtil;

import java.util.Optional;

import javax.portlet.PortletRequest;
import javax.servlet.http.HttpSession;

import org.osgi.service.component.annotations.Component;

/**
 * Typed values in the user's HTTP session, shared by every portlet of the return.
 */
@Component(service = AnnualReturnSessionService.class)
public class AnnualReturnSessionService {

    /**
     * The value kept under the key, or empty when there is none. The caller names the type.
     */
    @SuppressWarnings("unchecked")
    public <T> Optional<T> getSessionValue(PortletRequest request, String key) {
        return Optional.ofNullable((T) getSession(request).getAttribute(key));
    }

    public void setSessionValue(PortletRequest request, String key, Object value) {
        getSession(request).setAttribute(key, value);
    }

    private HttpSession getSession(PortletRequest request) {
        return PortalUtil.getHttpServletRequest(request).getSession();
    }
}
