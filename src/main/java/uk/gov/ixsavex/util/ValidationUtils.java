package uk.gov.ixsavex.util;

import com.liferay.portal.kernel.upload.UploadPortletRequest;
import java.util.List;
import uk.gov.ixsavex.annualreturn.ccewform.model.validation.ValidationResult;

public class ValidationUtils {
    public static final String NO_ANSWER_CHECK = null;

    public static final String VALIDATE_CHECKBOX_OPTIONS = null;

    public static final String NAME_CHECK = null;

    public static final String PHONE_NUMBER_CHECK = null;

    public static final String EMAIL_CHECK = null;

    public static final String ARITHMETIC_GREATER_OR_EQUAL = null;

    public static final String ARITHMETIC_EQUAL = null;

    public static final String GREATER_THAN = null;

    public static final String LOWER_OR_EQUAL = null;

    public static final String ARITHMETIC_SUM = null;

    public static ValidationResult validateUploadedFile(UploadPortletRequest request, String value, Long value2, List<String> list) {
        throw new UnsupportedOperationException();
    }
}
