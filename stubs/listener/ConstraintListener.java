// Stand-in for the work library's constraint listener interface.
package listener;

public interface ConstraintListener<T> {
    void onStateChanged(T state);
}
