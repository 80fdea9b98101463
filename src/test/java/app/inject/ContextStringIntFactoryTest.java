/*
 * Checks that each get on a ContextStringIntFactory calls its three providers afresh, so two calls
 * give different text and values.
 */
package app.inject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContextStringIntFactoryTest {
	@Test
	public void eachGetAsksAllThreeProvidersAgain() {
		Context context = RuntimeEnvironment.getApplication();
		int[] asked = new int[1];
		// The string provider reads the counter before the int provider bumps it. "call 0" paired
		// with 1 therefore shows that, within each get, the string is fetched before the int.
		ContextStringIntFactory factory = ContextStringIntFactory.create(() -> context, () -> "call " + asked[0],
				() -> ++asked[0]);
		ContextStringInt first = factory.get();
		ContextStringInt second = factory.get();
		assertSame(context, first.context);
		assertEquals("call 0", first.text);
		assertEquals(1, first.value);
		assertEquals("call 1", second.text);
		assertEquals(2, second.value);
	}
}
