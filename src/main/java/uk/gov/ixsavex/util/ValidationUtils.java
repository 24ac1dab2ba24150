package uk.gov.ixsavex.util;

import com.liferay.portal.kernel.upload.UploadPortletRequest;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import uk.gov.ixsavex.annualreturn.ccewform.model.validation.ValidationResult;

/**
 * The kinds of field checks (FieldValidation) and form rules (FormValidation), and the check of an
 * uploaded file.
 */
public class ValidationUtils {

    // FieldValidation check kinds
    public static final String NO_ANSWER_CHECK = "NO_ANSWER_CHECK";

    public static final String VALIDATE_CHECKBOX_OPTIONS = "VALIDATE_CHECKBOX_OPTIONS";

    public static final String NAME_CHECK = "NAME_CHECK";

    public static final String PHONE_NUMBER_CHECK = "PHONE_NUMBER_CHECK";

    public static final String EMAIL_CHECK = "EMAIL_CHECK";

    // FormValidation comparisons and aggregation
    public static final String ARITHMETIC_GREATER_OR_EQUAL = "ARITHMETIC_GREATER_OR_EQUAL";

    public static final String ARITHMETIC_EQUAL = "ARITHMETIC_EQUAL";

    public static final String GREATER_THAN = "GREATER_THAN";

    public static final String LOWER_OR_EQUAL = "LOWER_OR_EQUAL";

    public static final String ARITHMETIC_SUM = "ARITHMETIC_SUM";

    /**
     * The file posted in field must be there and not empty, at most maxSize bytes, and have one of
     * the accepted extensions (compared without case).
     */
    public static ValidationResult validateUploadedFile(UploadPortletRequest uploadRequest, String field, Long maxSize,
                                                        List<String> acceptedExtensions) {
        String fileName = uploadRequest.getFileName(field);
        Long size = uploadRequest.getSize(field);
        if (StringUtils.isBlank(fileName) || size == null || size == 0) {
            return new ValidationResult(false, "upload.file.empty");
        }
        if (size > maxSize) {
            return new ValidationResult(false, "upload.file.too.large");
        }
        String extension = fileName.substring(fileName.lastIndexOf('.') + 1);
        boolean accepted = fileName.contains(".") && acceptedExtensions.stream().anyMatch(extension::equalsIgnoreCase);
        return new ValidationResult(accepted, accepted ? null : "upload.file.extension.not.accepted");
    }
}
