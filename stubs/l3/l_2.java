// Stand-in for the ads SDK's internal two-callback listener interface.
package l3;

public interface l_2 {
    void a0();

    void h();
}
