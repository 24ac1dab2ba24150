package uk.gov.ixsavex.portal.common.util;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Text helpers of the portal's forms.
 */
public class StringUtils {

    public static boolean isBlankString(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * A plain amount such as "1234" as pounds, "£1,234.00"; text that is not an amount is left as
     * it is.
     */
    public static String formatStringValueToCurrency(String value) {
        try {
            return NumberFormat.getCurrencyInstance(Locale.UK).format(new BigDecimal(value.trim()));
        } catch (NumberFormatException | NullPointerException e) {
            return value;
        }
    }

    /**
     * "a, b,c" as a list that callers may add to; null or blank text gives an empty list.
     */
    public static List<String> commaSeparatedToListString(String value) {
        List<String> values = new ArrayList<>();
        if (!isBlankString(value)) {
            for (String part : value.split(",")) {
                if (!isBlankString(part)) {
                    values.add(part.trim());
                }
            }
        }
        return values;
    }
}
