package uk.gov.ixsavex.portal.common.util;

public class NumberToStringConverter {
    public NumberToStringConverter() {
    }

    public String convertNumberToString(long id) {
        throw new UnsupportedOperationException();
    }
}
