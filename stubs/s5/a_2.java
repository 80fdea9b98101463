// Stand-in for the dependency-injection library's provider interface.
package s5;

public interface a_2<T> {
    T get();
}
