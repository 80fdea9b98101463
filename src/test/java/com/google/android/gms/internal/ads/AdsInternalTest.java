/*
 * Unit tests run under Robolectric to pin down how three internal ads types behave, as seen from
 * their callbacks. Executors are given as pending::add, so queued work runs only when a test calls
 * runPending(), and a test can check what happens before and after the queue drains. The log list
 * gathers callback output in order, and each test compares it with the expected list.
 */
package com.google.android.gms.internal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.common.util.Clock;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsInternalTest {
	/**
	 * Holds the tasks queued on the executors, so no work runs at the moment it is queued.
	 */
	private final List<Runnable> pending = new ArrayList<>();
	private final List<String> log = new ArrayList<>();

	private void runPending() {
		for (Runnable task : pending) {
			task.run();
		}
		// Clearing after the loop keeps a later runPending() from running the same tasks again.
		pending.clear();
	}

	@Test
	public void rewardedLoadWithoutAdUnitReportsErrorSix() {
		mn1[] error = new mn1[1];
		// pending::add is the executor; the lambda records the reported error, so the test can see
		// when it arrives.
		ll1 loader = new ll1(RuntimeEnvironment.getApplication(), pending::add, null, null, e -> error[0] = e, null, null);
		// With a null ad unit the load is refused (false), and the loaded-ad callback never runs.
		assertFalse(loader.b(new g63(), null, null, ad -> log.add("loaded")));
		// The error is queued, not reported on the calling thread, so nothing is seen until the
		// queue drains.
		assertNull(error[0]);
		runPending();
		assertEquals(6, error[0].a);
		assertEquals(List.of(), log);
	}

	@Test
	public void activeViewJsonIsSentOnlyWhileEnabled() {
		o00 view = new o00(pending::add, state -> new JSONObject().put("visible", state.a).put("time", state.d),
				new Clock() {
					@Override
					public long currentTimeMillis() {
						return 42;
					}

					@Override
					public long nanoTime() {
						return 0;
					}

					@Override
					public long elapsedRealtime() {
						return 0;
					}

					@Override
					public long currentThreadTimeMillis() {
						return 0;
					}
				});
		view.a((function, json) -> log.add(function + " " + json));
		ty2 visible = new ty2();
		visible.j = true;
		view.h0(visible);
		runPending();
		// Before c() an event produces no update at all, not even queued work.
		assertEquals(List.of(), log);

		view.c();
		view.h0(visible);
		view.d(true);
		view.h0(visible);
		runPending();
		// After c(), the h0, d(true) and h0 calls yield three updates, each stamped with the
		// clock's fixed 42.
		assertEquals(List.of("AFMA_updateActiveView {\"visible\":true,\"time\":42}",
				"AFMA_updateActiveView {\"visible\":true,\"time\":42}",
				"AFMA_updateActiveView {\"visible\":false,\"time\":42}"), log);

		log.clear();
		// After b(), events produce nothing again.
		view.b();
		view.h0(visible);
		runPending();
		assertTrue(log.isEmpty());
	}

	@Test
	public void listenerForwardsBothCalls() {
		ap0 owner = new ap0();
		owner.h = new ap0.Target() {
			@Override
			public void P0() {
				log.add("P0");
			}

			@Override
			public void zza() {
				log.add("zza");
			}
		};
		oo0 listener = new oo0(owner);
		listener.a0();
		listener.h();
		assertEquals(List.of("P0", "zza"), log);
	}
}
