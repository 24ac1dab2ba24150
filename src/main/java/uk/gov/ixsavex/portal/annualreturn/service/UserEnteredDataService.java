package uk.gov.ixsavex.portal.annualreturn.service;

import com.liferay.portal.kernel.json.JSONException;
import com.liferay.portal.kernel.util.GetterUtil;
import com.liferay.portal.kernel.util.PortalUtil;

import javax.portlet.PortletRequest;
import javax.servlet.http.HttpSession;

import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;

import uk.gov.ixsavex.portal.annualreturn.model.AnnualReturn;
import uk.gov.ixsavex.portal.annualreturn.model.ArCycleThreadLocal;
import uk.gov.ixsavex.portal.annualreturn.model.UserEnteredData;

/**
 * Reads and writes the answers (UserEnteredData) of the return the request is working on: that of
 * the request's cycle and the organisation and financial period kept in the HTTP session.
 */
@Component(service = UserEnteredDataService.class)
public class UserEnteredDataService {
    @Reference
    protected AnnualReturnLocalService annualReturnLocalService;

    /**
     * Parses stored answers; a blank or null JSON gives no answers.
     */
    public UserEnteredData getUserEnteredData(String json) throws JSONException {
        return new UserEnteredData(json);
    }

    /**
     * The answers of the request's return; no answers when the return is not stored yet.
     */
    public UserEnteredData getUserEnteredData(PortletRequest request) throws JSONException {
        HttpSession session = PortalUtil.getHttpServletRequest(request).getSession();
        // A missing organisation or period reads as 0, which matches no stored return.
        long orgId = GetterUtil.getLong(session.getAttribute("ORGANIZATION_ID"));
        long financialPeriodId = GetterUtil.getLong(session.getAttribute("FINANCIAL_PERIOD"));
        AnnualReturn annualReturn = annualReturnLocalService.getByAnnualReturnCycleOrgIdAndFinancialPeriodId(
                ArCycleThreadLocal.getArCycle(), orgId, financialPeriodId);
        return getUserEnteredData(annualReturn == null ? null : annualReturn.getUserEnteredData());
    }

    /**
     * Stores the answers in the return's row and keeps the saved return in the HTTP session, where
     * the first page put it.
     */
    public void updateUserEnteredDataDbAndSession(PortletRequest request, AnnualReturn annualReturn,
                                                  UserEnteredData userEnteredData) {
        annualReturn.setUserEnteredData(userEnteredData.toJSONString());
        annualReturnLocalService.updateAnnualReturn(annualReturn);
        PortalUtil.getHttpServletRequest(request).getSession().setAttribute("ANNUAL_RETURN_ANSWERS", annualReturn);
    }
}
