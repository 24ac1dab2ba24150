package uk.gov.ixsavex.portal.common.validation;

import java.util.function.Predicate;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;

import uk.gov.ixsavex.annualreturn.ccewform.FormUtil;

/**
 * Small predicates for answers and the error API for fields that belong to no question set.
 */
public class ValidationUtil {

    /**
     * A yes answer: radio values are "true"/"false".
     */
    public static final Predicate<String> IS_TRUE = "true"::equals;

    public static Predicate<Long> GREATER_THAN(Long limit) {
        return value -> value != null && value > limit;
    }

    /**
     * Records messageKey on the field id. The callers' messages take no argument (they pass ""),
     * so it is not kept.
     */
    public static void addError(ActionRequest request, ActionResponse response, String fieldId, String messageKey,
                                String argument, int rank) {
        FormUtil.addError(request, response, fieldId, messageKey, rank);
    }
}
