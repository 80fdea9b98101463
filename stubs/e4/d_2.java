// Stand-in for the common library's clock; c() reads the wall clock.
package e4;

public class d_2 {

    // Current time in ms.
    public long c() {
        return System.currentTimeMillis();
    }
}
