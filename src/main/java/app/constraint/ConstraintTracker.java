/*
 * Keeps one value of type T from a subclass source and tells registered listeners when it changes.
 * The first listener added starts tracking and the last one removed stops it. Listener-set and
 * state updates share one lock, and change callbacks run on the main thread executor.
 */
package app.constraint;

import android.content.Context;

import androidx.work.Logger;
import androidx.work.impl.constraints.ConstraintListener;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class ConstraintTracker<T> {

    private static final String TAG = Logger.tagWithPrefix("ConstraintTracker");
    private final Object lock = new Object();
    protected final TaskExecutor taskExecutor;
    protected final Context appContext;

    /**
     * LinkedHashSet keeps notification order and ignores a listener added twice, so that listener
     * gets no second callback.
     */
    private final Set<ConstraintListener<T>> listeners = new LinkedHashSet<ConstraintListener<T>>();

    T state;

    ConstraintTracker(Context context, TaskExecutor taskExecutor) {
        appContext = context.getApplicationContext();
        this.taskExecutor = taskExecutor;
    }

    public abstract T getInitialState();

    public void addListener(ConstraintListener<T> listener) {
        synchronized (lock) {
            if (listeners.add( listener)) {
                if (listeners.size() == 1) {
                    state = getInitialState();
                    Logger.get().debug(TAG, String.format("%s: initial state = %s", getClass().getSimpleName(), state));
                    startTracking();
                }
                // A newly added listener is told the current state at once, on the caller's thread
                // and while the lock is held.
                listener.onConstraintChanged(state);
            }
        }
    }

    public void removeListener(ConstraintListener<T> listener) {
        synchronized (lock) {
            if (listeners.remove( listener) && listeners.isEmpty()) {
                stopTracking();
            }
        }
    }

    public void setState(final T newState) {
        synchronized (lock) {
            // Two values count as the same if they are the same reference or are equal. Null to
            // null is no change, while null replacing a set state is a change.
            if (state != newState && (state == null || !state.equals(newState))) {
                state = newState;
                // Copying the set lets listeners be added or removed while the main thread
                // iterates. Each callback receives the newState captured here, even if the state
                // changes again before the callbacks run.
                final List<ConstraintListener<T>> snapshot = new ArrayList<ConstraintListener<T>>(listeners);
                taskExecutor.getMainThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        for (ConstraintListener<T> listener : snapshot) {
                            listener.onConstraintChanged(newState);
                        }
                    }
                });
            }
        }
    }

    public abstract void startTracking();

    public abstract void stopTracking();
}
