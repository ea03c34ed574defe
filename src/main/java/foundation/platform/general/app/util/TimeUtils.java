/*
 * Formats a start and end time as hours and minutes in the default locale, adding the start's date
 * only when the start is not on today's calendar day. A range from 09:30 to 10:00 today gives
 * "09:30-10:00"; the same range on another day gives the date, a space, then "09:30-10:00". Only
 * the start is compared, so a range ending the next day still shows no date.
 */
package foundation.platform.general.app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class TimeUtils {
    private TimeUtils() {
    }

    /** "HH:mm-HH:mm" for a range that starts on the day of today, else with the start's date first. */
    public static String formatTimeRange(long start, long end, Calendar today) {
        Calendar startDay = Calendar.getInstance();
        startDay.setTimeInMillis(start);
        // Year and day of year are both compared because the day of year alone repeats every year.
        boolean sameDay = startDay.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && startDay.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
        SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String range = time.format(start) + "-" + time.format(end);
        return sameDay ? range : new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(start) + " " + range;
    }
}
