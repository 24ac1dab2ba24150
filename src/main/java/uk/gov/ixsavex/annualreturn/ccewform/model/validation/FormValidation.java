package uk.gov.ixsavex.annualreturn.ccewform.model.validation;

import java.util.List;
import java.util.function.Function;

import org.apache.commons.lang3.StringUtils;

import uk.gov.ixsavex.annualreturn.ccewform.model.Field;
import uk.gov.ixsavex.util.ValidationUtils;

/**
 * A rule comparing one field of a page with the sum of other fields, possibly of other pages.
 * For ARITHMETIC_GREATER_OR_EQUAL and ARITHMETIC_EQUAL the rule that must hold is
 * "field OP sum(others)". LOWER_OR_EQUAL must hold as "sum(others) <= field"; GREATER_THAN names
 * the error: the field greater than sum(others) (a value above income, employees outside the UK
 * above the total). A failed rule is reported on field under messageKey.
 */
public class FormValidation {

    private final String messageKey;

    private final String comparison;

    private final Field field;

    private final List<Field> otherFields;

    public FormValidation(String messageKey, String comparison, Field field, List<Field> otherFields) {
        this(messageKey, comparison, field, otherFields, ValidationUtils.ARITHMETIC_SUM);
    }

    /**
     * aggregation: how the other fields are combined. The sum is the only one; one other field
     * sums to its own value, so the four-argument form compares with that field.
     */
    public FormValidation(String messageKey, String comparison, Field field, List<Field> otherFields, String aggregation) {
        this.messageKey = messageKey;
        this.comparison = comparison;
        this.field = field;
        this.otherFields = otherFields;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public Field getField() {
        return field;
    }

    /**
     * valueOf gives a field's answer by field name. A rule whose fields are not all answered with
     * a whole number holds.
     */
    public boolean isValid(Function<String, String> valueOf) {
        Long value = toLong(valueOf.apply(field.getName()));
        long sum = 0;
        for (Field other : otherFields) {
            Long otherValue = toLong(valueOf.apply(other.getName()));
            if (otherValue == null) {
                return true;
            }
            sum += otherValue;
        }
        if (value == null) {
            return true;
        }
        switch (comparison) {
            case ValidationUtils.ARITHMETIC_GREATER_OR_EQUAL:
                return value >= sum;
            case ValidationUtils.ARITHMETIC_EQUAL:
                return value == sum;
            case ValidationUtils.GREATER_THAN:
                return value <= sum;
            case ValidationUtils.LOWER_OR_EQUAL:
                return sum <= value;
            default:
                return true;
        }
    }

    private static Long toLong(String value) {
        try {
            return StringUtils.isBlank(value) ? null : Long.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
