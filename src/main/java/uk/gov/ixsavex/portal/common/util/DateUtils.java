/*
 * Writes dates as dd/MM/yyyy text in the default time zone.
 */
package uk.gov.ixsavex.portal.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates as the forms show them.
 */
public class DateUtils {

    private static final String DATE_PATTERN = "dd/MM/yyyy";

    public static String convertDateToString(Date date) {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe; a null
        // date throws.
        return new SimpleDateFormat(DATE_PATTERN).format(date);
    }
}
