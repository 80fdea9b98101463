/*
 * Converts dates between the Gregorian or Julian calendar and the Islamic calendar by way of an
 * integer day count, and returns {year, month, day} arrays. The adjust argument shifts that day
 * count: it is added when converting to Islamic and subtracted when converting back.
 */
package app.geo;

public class IslamicCalendar {

    public IslamicCalendar() {
    }

    public int[] toIslamic(int year, int month, int day, int adjust) {

        int jdn = 0;
        //Step1: Convert to a Julian Day Number.

        if ((year > 1582) || ((year == 1582) && (month > 10)) || ((year == 1582) && (month == 10) && (day > 14))) {//Gregorian
            // Dates after 14 October 1582 use the Gregorian formula and earlier ones use the
            // Julian formula. Java int division truncates toward zero, so monthShift is -1 for
            // January and February and 0 for March through December.
            int monthShift = (month - 14) / 12;
            jdn = (truncate((year + 4800 + truncate(monthShift)) * 1461 / 4) + truncate((month - 2 - truncate(monthShift) * 12) * 367 / 12) - truncate(truncate((year + 4900 + truncate(monthShift)) / 100) * 3 / 4) + day - 32075);
        } else {//Julian
            jdn = (year * 367 - truncate((year + 5001 + truncate((month - 9) / 7)) * 7 / 4) + truncate(month * 275 / 9) + day + 1729777);
        }

        //Step2: Move to Islamic calendar.
        jdn = (jdn - 1948440 + 10632);

        // The count is split into whole cycles of 10631 days and a remainder. The year within the
        // cycle is derived from that remainder, and the month and day follow from it.
        int cycle = truncate((jdn - 1) / 10631);
        jdn = (jdn - 10631 * cycle + 354 + adjust);
        int yearInCycle = truncate((10985 - jdn) / 5316) * truncate(jdn * 50 / 17719) + truncate(jdn / 5670) * truncate(jdn * 43 / 15238);
        jdn = (jdn - truncate((30 - yearInCycle) / 15) * truncate(yearInCycle * 17719 / 50) - truncate(yearInCycle / 16) * truncate(yearInCycle * 15238 / 43) + 29);
        int year1 = (30 * cycle + yearInCycle - 30);
        int month1 = truncate(jdn * 24 / 709);
        int day1 = (jdn - truncate(month1 * 709 / 24));

        int[] result = new int[3];
        result[0] = year1;
        result[1] = month1;
        result[2] = day1;

        return result;
    }

    /**
     * The argument is an int, so adding or subtracting the epsilon before floor or ceil returns d
     * unchanged. The truncation has already happened in the int divisions at each call site.
     */
    int truncate(int d) {
        if ((float) d < -1.0E-07) {
            return (int) Math.ceil(d - 1.0E-07);
        } else {
            return (int) Math.floor(d + 1.0E-07);
        }
    }

    public int[] toGregorian(int year, int month, int day, int adjust) {

        int j = 0;
        int k1 = 0;
        int l = 0;
        l =
                (//Step 2. Convert from Islamic calendar to Julian Day Number.
                        (
                                truncate((11 * year + 3) / 30) + (354 * year) + (30 * month) -
                                        (truncate((month - 1) / 2)) + day) +
                                1948440 - 385);
        l -= adjust;
        int gregorianCalendar = 2299160;
        // Day counts above 2299160 go through the Gregorian formula, and all others produce a
        // Julian calendar date.
        if (l > gregorianCalendar) {
            j = (l + 68569);
            k1 = truncate(4 * j / 146097);
            j -= truncate((146097 * k1 + 3) / 4);
            int i1 = truncate(4000 * (j + 1) / 1461001);
            j -= (truncate(1461 * i1 / 4) - 31);
            int l1 = truncate(80 * j / 2447);
            int j2 = j - truncate(2447 * l1 / 80);
            j = truncate(l1 / 11);
            int k2 = l1 + 2 - (12 * j);
            int l2 = 100 * (k1 - 49) + i1 + j;
            return new int[]{l2, k2, j2};
        } else {
            j = l + 1402;
            k1 = truncate((j - 1) / 1461);
            int l1 = j - 1461 * k1;
            int i2 = truncate((l1 - 1) / 365) - truncate(l1 / 1461);
            int i3 = l1 - 365 * i2 + 30;
            l1 = truncate(80 * i3 / 2447);
            int k3 = i3 - truncate(2447 * l1 / 80);
            i3 = truncate(l1 / 11);
            int l3 = l1 + 2 - (12 * i3);
            int i4 = 4 * k1 + i2 + i3 - 4716;
            return new int[]{i4, l3, k3};
        }
    }
}
