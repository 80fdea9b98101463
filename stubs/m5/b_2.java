// Stand-in for the consent library's consent form; the stand-in never produces one.
package m5;

import android.app.Activity;

public interface b_2 {

    // Shows the form; the listener is told when it is dismissed.
    void a(Activity activity, b_2.a_2 onDismissed);

    // Told when the form is dismissed, with the error if any.
    interface a_2 {
        void a(e_2 formError);
    }
}
