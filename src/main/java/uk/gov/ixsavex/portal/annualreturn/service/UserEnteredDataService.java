package uk.gov.ixsavex.portal.annualreturn.service;

import com.liferay.portal.kernel.json.JSONException;
import javax.portlet.PortletRequest;
import uk.gov.ixsavex.portal.annualreturn.model.AnnualReturn;
import uk.gov.ixsavex.portal.annualreturn.model.UserEnteredData;

public class UserEnteredDataService {
    public UserEnteredData getUserEnteredData(String value) throws JSONException {
        throw new UnsupportedOperationException();
    }

    public UserEnteredData getUserEnteredData(PortletRequest request) throws JSONException {
        throw new UnsupportedOperationException();
    }

    public void updateUserEnteredDataDbAndSession(PortletRequest request, AnnualReturn annualReturn, UserEnteredData userEnteredData) {
        throw new UnsupportedOperationException();
    }
}
