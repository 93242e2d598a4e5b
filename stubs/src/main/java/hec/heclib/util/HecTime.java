/*
 * Stand-in for the DSS library, which no registry reachable here serves: only what brivorio calls.
 */
package hec.heclib.util;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.util.Locale;

/**
 * A point in time, kept to the minute. A date such as "01MAR1990" is the start (00:00) of that day.
 */
public class HecTime {

    private static final LocalDate BASE = LocalDate.of(1900, 1, 1);
    private static final DateTimeFormatter DATE = new DateTimeFormatterBuilder()
            .parseCaseInsensitive().appendPattern("ddMMMyyyy").toFormatter(Locale.ENGLISH);

    /** Minutes since 01JAN1900 00:00. */
    int minutes;

    HecTime(int minutes) {
        this.minutes = minutes;
    }

    /** Takes a ddMMMyyyy date, for example "01MAR1990". */
    public HecTime(String date) {
        this((int) (LocalDate.parse(date, DATE).toEpochDay() - BASE.toEpochDay()) * 1440);
    }

    /** Adds minutes. */
    public void add(int minutes) {
        this.minutes += minutes;
    }

    /** -1 when this time is earlier than other, 0 when equal, 1 when later. */
    public int compareTimes(HecTime other) {
        return Integer.compare(minutes, other.minutes);
    }

    private LocalDate date() {
        return BASE.plusDays(Math.floorDiv(minutes, 1440));
    }

    public int month() {
        return date().getMonthValue();
    }

    public int day() {
        return date().getDayOfMonth();
    }

    public int year() {
        return date().getYear();
    }
}
