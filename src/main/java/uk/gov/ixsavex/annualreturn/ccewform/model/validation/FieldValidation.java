package uk.gov.ixsavex.annualreturn.ccewform.model.validation;

import com.liferay.portal.kernel.util.Validator;

import org.apache.commons.lang3.StringUtils;

import uk.gov.ixsavex.util.ValidationUtils;

/**
 * An extra check of one question's answer, of one of the ValidationUtils check kinds, failing with
 * messageKey.
 */
public class FieldValidation {

    private final String messageKey;

    private final String checkKind;

    public FieldValidation(String messageKey, String checkKind) {
        this.messageKey = messageKey;
        this.checkKind = checkKind;
    }

    /**
     * The two answer checks fail on an empty answer; the format checks only look at a given one.
     */
    public ValidationResult validate(String value) {
        boolean empty = StringUtils.isBlank(value);
        boolean valid;
        switch (checkKind) {
            case ValidationUtils.NO_ANSWER_CHECK:
            case ValidationUtils.VALIDATE_CHECKBOX_OPTIONS:
                // at least one option ticked; the field itself checks each ticked value is offered
                valid = !empty;
                break;
            case ValidationUtils.NAME_CHECK:
                valid = empty || value.trim().matches("\\p{L}[\\p{L} .'-]*");
                break;
            case ValidationUtils.PHONE_NUMBER_CHECK:
                // UK or international number: 10 to 15 digits, spaces and a leading + allowed
                valid = empty || value.trim().matches("\\+?( *\\d){10,15}");
                break;
            case ValidationUtils.EMAIL_CHECK:
                valid = empty || Validator.isEmailAddress(value.trim());
                break;
            default:
                valid = true;
        }
        return new ValidationResult(valid, valid ? null : messageKey);
    }
}
