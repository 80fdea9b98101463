// Stand-in for the support library's base activity; a plain android.app.Activity.
package c;

import android.app.Activity;

public class b_2 extends Activity {
}
