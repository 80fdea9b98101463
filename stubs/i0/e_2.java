// Stand-in for the support library's pair; hands on to android.util.Pair.
package i0;

import android.util.Pair;

public class e_2<F, S> extends Pair<F, S> {

    public e_2(F first, S second) {
        super(first, second);
    }

    public static <A, B> e_2<A, B> a(A first, B second) {
        return new e_2<>(first, second);
    }
}
