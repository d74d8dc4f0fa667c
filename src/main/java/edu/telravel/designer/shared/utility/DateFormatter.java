/*
 * Formats the current local date and time with a caller's pattern, or with the year-month-day
 * default.
 */
package edu.telravel.designer.shared.utility;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public final class DateFormatter {
    public static final String DEFAULT_PATTERN = "yyyy-MM-dd";

    private DateFormatter() {
    }

    /** Now, formatted with the given pattern (e.g. "yyyy-MM-dd", "MM-dd-yyyy"). */
    public static String getFormattedDate(final String pattern) {
        return DateTimeFormatter.ofPattern(pattern).format(LocalDateTime.now());
    }

    public static String getFormattedDate() {
        // The default pattern gives a ten-character result: four-digit year, then two-digit month
        // and day, separated by dashes.
        return getFormattedDate(DEFAULT_PATTERN);
    }
}
