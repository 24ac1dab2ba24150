package uk.gov.ixsavex.portal.common.validation;

import java.util.function.Predicate;
import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;

public class ValidationUtil {
    public static final Predicate<String> IS_TRUE = null;

    public static Predicate<Long> GREATER_THAN(Long value) {
        throw new UnsupportedOperationException();
    }

    public static void addError(ActionRequest request, ActionResponse response, String value, String value2, String value3, int number) {
        throw new UnsupportedOperationException();
    }
}
