/*
 * Checks SupportClass's date helpers with the JVM default zone set to America/New_York, restoring
 * the previous zone in finally so other tests run unaffected.
 */
package com.quanoren.smartcheck;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.TimeZone;

public class SupportClassTest {

    @Test
    public void datesShiftAndCountInAsiaCalcuttaWhateverTheDeviceZone() {
        TimeZone deviceZone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            assertEquals("2026-03-15", SupportClass.getPassDate("yyyy-MM-dd", "2026-03-07", 8));
            // Adding 8 days crosses a month end: 2026-01-26 plus 8 gives 2026-02-03.
            assertEquals("2026-02-03", SupportClass.getPassDate("yyyy-MM-dd", "2026-01-26", 8));
            // Text that does not parse gives an empty result.
            assertEquals("", SupportClass.getPassDate("yyyy-MM-dd", "not a date", 8));

            // Counts from the first date to the second, so an earlier second date gives a negative
            // count, and an empty one gives 0.
            assertEquals("-8", SupportClass.calculateDayDuration("2026-03-15", "2026-03-07", "yyyy-MM-dd"));
            assertEquals("0", SupportClass.calculateDayDuration("2026-03-15", "", "yyyy-MM-dd"));
        } finally {
            TimeZone.setDefault(deviceZone);
        }
    }
}
