package uk.gov.ixsavex.annualreturn.customlayoutform;

import java.util.Map;
import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;

public class CustomAnswersValidation {
    public static void validateAssetsAnswers(ActionRequest request, ActionResponse response, Map<String,String> map) {
        throw new UnsupportedOperationException();
    }
}
