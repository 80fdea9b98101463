// Stand-in for the dependency-injection library's factory interface.
package w2;

public interface b_2<T> {
    T get();
}
