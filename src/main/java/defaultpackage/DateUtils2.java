/*
 * Makes a new SimpleDateFormat on each call because that class is not thread-safe; Locale.US keeps
 * digits the same on every device.
 */
package defaultpackage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Formats the current date with a pattern such as "yyyy-MM-dd". */
public final class DateUtils2 {

    private DateUtils2() {
    }

    public static String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}
