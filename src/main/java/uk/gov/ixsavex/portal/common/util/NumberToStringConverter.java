/*
 * Spells a whole number in English words, taking groups of three digits from the lowest upward.
 * Each non-zero group is spelt below a thousand, given its scale word and put in front of the
 * words so far.
 */
package uk.gov.ixsavex.portal.common.util;

/**
 * Writes an amount in English words, e.g. 1234 as "one thousand two hundred and thirty-four".
 */
public class NumberToStringConverter {

    private static final String[] UNITS = {"zero", "one", "two", "three", "four", "five", "six", "seven", "eight",
            "nine", "ten", "eleven", "twelve", "thirteen", "fourteen", "fifteen", "sixteen", "seventeen", "eighteen",
            "nineteen"};
    private static final String[] TENS = {"", "", "twenty", "thirty", "forty", "fifty", "sixty", "seventy", "eighty",
            "ninety"};
    /**
     * These cover every positive long: its at most seven groups reach index 6, quintillion.
     */
    private static final String[] SCALES = {"", "thousand", "million", "billion", "trillion", "quadrillion",
            "quintillion"};

    public String convertNumberToString(long number) {
        if (number == 0) {
            return UNITS[0];
        }
        if (number < 0) {
            return "minus " + convertNumberToString(-number);
        }
        StringBuilder words = new StringBuilder();
        // Example 1005: group 5 at scale 0, with 1005 still above 1000, gives "and five". Group 1
        // then gives "one thousand", so the result is "one thousand and five"; zero groups are
        // skipped.
        for (int scale = 0; number > 0; scale++, number /= 1000) {
            int group = (int) (number % 1000);
            if (group != 0) {
                // A last group under a hundred after higher groups reads "... and five".
                String groupWords = (scale == 0 && group < 100 && number >= 1000 ? "and " : "")
                        + convertBelowThousand(group) + (scale > 0 ? " " + SCALES[scale] : "");
                words.insert(0, words.length() > 0 ? groupWords + " " : groupWords);
            }
        }
        return words.toString();
    }

    /**
     * Only called for 1 to 999. For example, 342 gives "three hundred and forty-two", 40 gives
     * "forty" and 300 gives "three hundred".
     */
    private String convertBelowThousand(int number) {
        String hundreds = number >= 100 ? UNITS[number / 100] + " hundred" : "";
        int rest = number % 100;
        if (rest == 0) {
            return hundreds;
        }
        String restWords = rest < 20 ? UNITS[rest] : TENS[rest / 10] + (rest % 10 != 0 ? "-" + UNITS[rest % 10] : "");
        return hundreds.isEmpty() ? restWords : hundreds + " and " + restWords;
    }
}
