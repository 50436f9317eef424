/*
 * Tests TimeUtils' duration formatting, localized durations, assembly of date strings from parts,
 * formatting of epoch milliseconds, and parsing of "yyyy-MM-dd HH:mm:ss" strings back into arrays
 * and Calendars. The localized durations are checked against the Chinese unit words the app's
 * resources give under Robolectric.
 */
package com.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {

    @Test
    public void durations() {
        assertEquals("00:05", TimeUtils.formatTimes(5));
        // formatTimes leaves hours out below one hour: 75 s gives 01:15, while 3725 s, 1 h 2 min 5
        // s, gives 01:02:05.
        assertEquals("01:15", TimeUtils.formatTimes(75));
        assertEquals("01:02:05", TimeUtils.formatTimes(3725));
        // Hours do not wrap at 24: 90000 s is 25 hours.
        assertEquals("25:00:00", TimeUtils.formatTimes(90000));
        // formatTimesV2 always shows hours.
        assertEquals("00:00:05", TimeUtils.formatTimesV2(5));
        assertEquals("00:01:15", TimeUtils.formatTimesV2(75));
        assertEquals("25:00:01", TimeUtils.formatTimesV2(90001));
        assertEquals("01:02:03", TimeUtils.formatTimes(1, 2, 3));
        // The string parts are parsed as numbers and padded to two digits.
        assertEquals("01:02:03", TimeUtils.formatTimes("1", "02", "3"));
    }

    @Test(expected = NumberFormatException.class)
    public void durationOfTextThatIsNoNumber() {
        // "2.5" is not an integer, so parsing throws.
        TimeUtils.formatTimes("1", "2.5", "3");
    }

    @Test
    public void localizedDurationsKeepTheTwoLargestUnits() {
        Context context = RuntimeEnvironment.getApplication();
        // formatTimesV3 keeps at most the two largest units and drops a zero one: 3600 gives 1小时,
        // not 1小时0分钟.
        assertEquals("0秒", TimeUtils.formatTimesV3(context, 0));
        assertEquals("59秒", TimeUtils.formatTimesV3(context, 59));
        assertEquals("1分钟", TimeUtils.formatTimesV3(context, 60));
        assertEquals("1分钟1秒", TimeUtils.formatTimesV3(context, 61));
        assertEquals("1小时", TimeUtils.formatTimesV3(context, 3600));
        assertEquals("1小时1分钟", TimeUtils.formatTimesV3(context, 3661));
        assertEquals("1天1小时", TimeUtils.formatTimesV3(context, 90061));
        // 86400 + 60 is 1 day, 0 hours and 1 minute; the two largest units are day and hour, so
        // the minute is lost.
        assertEquals("1天", TimeUtils.formatTimesV3(context, 86400 + 60));
        // 45 days gives 1 month 15 days, and 730 days gives exactly 2 years, consistent with a
        // 30-day month and a 365-day year.
        assertEquals("1个月15天", TimeUtils.formatTimesV3(context, 45 * 86400L));
        assertEquals("1个月", TimeUtils.formatTimesV3(context, 30 * 86400L));
        assertEquals("1年1个月", TimeUtils.formatTimesV3(context, 400 * 86400L));
        assertEquals("2年", TimeUtils.formatTimesV3(context, 730 * 86400L + 5));
    }

    @Test
    public void dates() {
        // Missing seconds become 00; false gives the Chinese layout, which leaves seconds out.
        assertEquals("2024-05-06 12:30:00", TimeUtils.timeArray2str(true, "2024", "05", "06", "12", "30"));
        assertEquals("2024-05-06 12:30:45", TimeUtils.timeArray2str(true, "2024", "05", "06", "12", "30", "45"));
        assertEquals("2024年05月06日12:30", TimeUtils.timeArray2str(false, "2024", "05", "06", "12", "30", "45"));
        // The int variant pads single digits to two.
        assertEquals("2024-05-06 07:08:00", TimeUtils.timeArray2str(true, 2024, 5, 6, 7, 8));
        assertEquals("2024-12-16 17:08:09", TimeUtils.timeArray2str(true, 2024, 12, 16, 17, 8, 9));
        assertEquals("2024年05月06日07:08", TimeUtils.timeArray2str(false, 2024, 5, 6, 7, 8, 9));

        // Fixes the zone so the expected strings hold on any machine; the default stays changed
        // for the rest of the JVM.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // 1715000000 s is 126 days plus 46400 s after 2024-01-01 in UTC, that is 12:53:20 on May
        // 6.
        long time = 1715000000000L;
        assertEquals("2024-05-06 12:53:20", TimeUtils.formatTimesByYear(time));
        assertEquals("2024-05-06 12:53:20", TimeUtils.showNormalFormat(time));
        assertEquals("2024-05-06", TimeUtils.showNormalFormatByDay(time));
        // Null, zero and negative times all give an empty string.
        for (Long none : new Long[]{null, 0L, -1L}) {
            assertEquals("", TimeUtils.showNormalFormat(none));
            assertEquals("", TimeUtils.showNormalFormatByDay(none));
        }
    }

    @Test
    public void parsing() {
        assertTrue(TimeUtils.checkTimeFormat("2024-05-06 12:30:45"));
        // Only the shape is checked, so month 13 passes while a one-digit month fails.
        assertTrue(TimeUtils.checkTimeFormat("2024-13-06 12:30:45"));
        assertFalse(TimeUtils.checkTimeFormat("2024-5-06 12:30:45"));
        assertFalse(TimeUtils.checkTimeFormat(""));
        assertArrayEquals(new int[]{2024, 5, 6, 12, 30, 45}, TimeUtils.timeStr2array("2024-05-06 12:30:45"));
        // Slash separators or null give null rather than an array.
        assertNull(TimeUtils.timeStr2array("2024/05/06 12:30:45"));
        assertNull(TimeUtils.timeStr2array(null));

        Calendar parsed = TimeUtils.getNormalFormatCalender("2024-05-06 12:30:45");
        assertEquals(2024, parsed.get(Calendar.YEAR));
        // Calendar months count from zero, so May is MAY, not 5.
        assertEquals(Calendar.MAY, parsed.get(Calendar.MONTH));
        assertEquals(45, parsed.get(Calendar.SECOND));
        Calendar day = TimeUtils.getNormalFormatCalenderByDate("2024-05-06");
        // A date-only parse sets midnight, and isSameDay compares the dates alone; null gives
        // false.
        assertEquals(0, day.get(Calendar.HOUR_OF_DAY));
        assertTrue(TimeUtils.isSameDay(parsed, day));
        assertFalse(TimeUtils.isSameDay(parsed, TimeUtils.getNormalFormatCalenderByDate("2024-05-07")));
        assertFalse(TimeUtils.isSameDay(parsed, null));
        assertNull(TimeUtils.getNormalFormatCalender("not a time"));
        // 1 h, 2 min and 3 s add up to 3600 + 120 + 3 = 3723 s.
        assertEquals(3723L, TimeUtils.getLongTimes(1, 2, 3));
    }
}
