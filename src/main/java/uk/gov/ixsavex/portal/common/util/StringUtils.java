package uk.gov.ixsavex.portal.common.util;

import java.util.List;

public class StringUtils {
    public static boolean isBlankString(String value) {
        throw new UnsupportedOperationException();
    }

    public static String formatStringValueToCurrency(String value) {
        throw new UnsupportedOperationException();
    }

    public static List<String> commaSeparatedToListString(String value) {
        throw new UnsupportedOperationException();
    }
}
