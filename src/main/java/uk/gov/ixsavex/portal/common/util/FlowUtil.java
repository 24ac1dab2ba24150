package uk.gov.ixsavex.portal.common.util;

import java.io.IOException;
import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;

public class FlowUtil {
    public static void redirectToViewPage(ActionRequest request, ActionResponse response, String value, Boolean flag) throws IOException {
        throw new UnsupportedOperationException();
    }
}
