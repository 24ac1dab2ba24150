package uk.gov.ixsavex.portal.common.util;

import java.util.Date;

public class DateUtils {
    public static String convertDateToString(Date date) {
        throw new UnsupportedOperationException();
    }
}
