/*
 * Checks that a ConstraintTracker shares one tracked state among its listeners. The first listener
 * starts tracking and gets the initial state at once. Later changes reach listeners only through
 * the main-thread executor. Removing the last listener stops tracking.
 */
package app.constraint;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import androidx.work.impl.constraints.ConstraintListener;
import androidx.work.impl.utils.SerialExecutor;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

@RunWith(RobolectricTestRunner.class)
public class ConstraintTrackerTest {
	private final List<String> log = new ArrayList<>();
	private final List<Runnable> pending = new ArrayList<>();

	/** Tracks a text whose initial value is "start"; the executor holds tasks until run. */
	private final ConstraintTracker<String> tracker = new ConstraintTracker<String>(RuntimeEnvironment.getApplication(),
			new TaskExecutor() {
				@Override
				public Executor getMainThreadExecutor() {
					// Tasks are queued rather than run, so notifications appear only when
					// runPending is called.
					return pending::add;
				}

				@Override
				public void postToMainThread(Runnable runnable) {
				}

				@Override
				public void executeOnBackgroundThread(Runnable runnable) {
				}

				@Override
				public SerialExecutor getBackgroundExecutor() {
					return null;
				}
			}) {
		@Override
		public String getInitialState() {
			log.add("initial");
			return "start";
		}

		@Override
		public void startTracking() {
			log.add("start tracking");
		}

		@Override
		public void stopTracking() {
			log.add("stop tracking");
		}
	};

	private ConstraintListener<String> listener(String name) {
		return state -> log.add(name + "=" + state);
	}

	private void runPending() {
		for (Runnable task : pending) {
			task.run();
		}
		pending.clear();
	}

	@Test
	public void listenersShareOneTrackedState() {
		ConstraintListener<String> a = listener("a");
		ConstraintListener<String> b = listener("b");
		tracker.addListener(a);
		tracker.addListener(b);
		// Adding a listener that is already registered logs nothing more.
		tracker.addListener(a);
		assertEquals(List.of("initial", "start tracking", "a=start", "b=start"), log);

		log.clear();
		// Setting the current value again produces no notification; only the change to "on" is
		// delivered.
		tracker.setState("start");
		tracker.setState("on");
		assertEquals(List.of(), log);
		runPending();
		assertEquals(List.of("a=on", "b=on"), log);

		log.clear();
		tracker.removeListener(a);
		tracker.removeListener(a);
		// A null state is accepted, and the repeated null is delivered once.
		tracker.setState(null);
		tracker.setState(null);
		runPending();
		assertEquals(List.of("b=null"), log);
		tracker.removeListener(b);
		// Tracking stops as soon as the last listener is removed, without waiting for the
		// executor.
		assertEquals(List.of("b=null", "stop tracking"), log);

		log.clear();
		tracker.addListener(b);
		// Re-adding after a stop reads the initial state again, so b sees "start", not the earlier
		// null.
		assertEquals(List.of("initial", "start tracking", "b=start"), log);
	}
}
