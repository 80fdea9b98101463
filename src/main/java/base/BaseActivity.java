package base;

import android.app.Activity;

/**
 * Base of the app's full-screen activities.
 */
public class BaseActivity extends Activity {
}
