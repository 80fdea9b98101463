// Stand-in for the support library's resources compat font lookup; hands on to android.content.res.Resources.getFont.
package z;

import android.content.Context;
import android.graphics.Typeface;

public final class f_2 {

    private f_2() {
    }

    public static Typeface b(Context context, int fontRes) {
        return context.getResources().getFont(fontRes);
    }
}
