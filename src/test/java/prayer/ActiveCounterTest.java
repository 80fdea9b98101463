/*
 * Tests a static up/down counter; being static, its state carries over between tests unless it is
 * reset.
 */
package prayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ActiveCounterTest {
	@Test
	public void countsUpAndDownAndIsPositiveOnlyAboveZero() {
		// Reset first, since earlier tests may have left a count behind.
		ActiveCounter.reset();
		assertFalse(ActiveCounter.isPositive());
		assertEquals(1, ActiveCounter.increment());
		assertTrue(ActiveCounter.isPositive());
		assertEquals(0, ActiveCounter.decrement());
		// The counter is not clamped at zero: it goes to -1 and isPositive() stays false.
		assertEquals(-1, ActiveCounter.decrement());
		assertFalse(ActiveCounter.isPositive());
		ActiveCounter.reset();
		assertEquals(0, ActiveCounter.getCount());
	}
}
