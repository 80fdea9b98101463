// Stand-in for the work library's logger; hands on to android.util.Log.
package logging;

import android.util.Log;

public class Logger {
    private static final Logger INSTANCE = new Logger();

    private Logger() {
    }

    // The tag is the given name.
    public static String createTag(String name) {
        return name;
    }

    public static Logger get() {
        return INSTANCE;
    }

    public void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
