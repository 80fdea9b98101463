/*
 * Keeps one process-wide count in an AtomicInteger, changed and read through static methods; the
 * fair read-write lock beside it is public, but none of these methods takes it.
 */
package prayer;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantReadWriteLock;

 public class ActiveCounter {
	 
	 public static final ReentrantReadWriteLock lock = new ReentrantReadWriteLock(true);
	 private static final AtomicInteger count     = new AtomicInteger(0);

	 public static final int decrement() {
	  return count.decrementAndGet();
	 }

	 public static final int getCount() {
	  return count.get();
	 }
	  public static final int increment() {
	  return count.incrementAndGet();
	 }

	 public static final boolean isPositive() {
	  return count.get() > 0;
	 }

	 public static void reset() {
	  count.set(0);
	 }
	}
