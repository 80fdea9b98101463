package app.geo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IslamicCalendarTest {
	private final IslamicCalendar calendar = new IslamicCalendar();

	private void assertBothWays(int[] gregorian, int[] islamic, int adjust) {
		assertArrayEquals(islamic, calendar.toIslamic(gregorian[0], gregorian[1], gregorian[2], adjust));
		assertArrayEquals(gregorian, calendar.toGregorian(islamic[0], islamic[1], islamic[2], adjust));
	}

	@Test
	public void convertsKnownDatesBothWays() {
		assertBothWays(new int[] {2000, 1, 1}, new int[] {1420, 9, 24}, 0);
		assertBothWays(new int[] {2024, 3, 11}, new int[] {1445, 9, 1}, 0);
		// The adjustment moves the Islamic date by a day and is undone on the way back.
		assertBothWays(new int[] {2000, 1, 1}, new int[] {1420, 9, 25}, 1);
		// Julian dates before the 1582 reform: the first day of the Hijri era, and the two days
		// on either side of the switch, which follow one another.
		assertBothWays(new int[] {622, 7, 16}, new int[] {1, 1, 1}, 0);
		assertBothWays(new int[] {1582, 10, 4}, new int[] {990, 9, 16}, 0);
		assertBothWays(new int[] {1582, 10, 15}, new int[] {990, 9, 17}, 0);
	}

	@Test
	public void angleSplitsDegreesAndSignsByHemisphere() {
		assertEquals("12°30'0.0''", new Angle(12.5).toString());
		assertEquals("-2°30'0.0''", new Angle(-1.5).toString());
		assertEquals(-1.5, new Angle(-1.5).toDecimal(Hemisphere.NORTH), 1e-9);
		assertEquals(12.5, new Angle(12.5).toDecimal(Hemisphere.EAST), 1e-9);
		assertEquals(-12.5, new Angle(12.5).toDecimal(Hemisphere.WEST), 1e-9);
		assertEquals(-12.5, new Angle(12.5).toDecimal(Hemisphere.SOUTH), 1e-9);
	}
}
