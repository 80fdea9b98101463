// Stand-in for the consent library's consent information: every request succeeds, no form is available, consent is not required.
package m5;

import android.app.Activity;

public class c_2 {

    // Consent status "not required"; the caller treats 2 as "required".
    private static final int STATUS_NOT_REQUIRED = 1;

    c_2() {
    }

    // Whether a consent form is available: never.
    public boolean a() {
        return false;
    }

    // The consent status: never "required".
    public int b() {
        return STATUS_NOT_REQUIRED;
    }

    // Requests a consent information update: reports success at once, on the calling thread.
    public void c(Activity activity, d_2 params, c_2.b_2 onSuccess, c_2.a_2 onFailure) {
        onSuccess.a();
    }

    // Told when the update succeeded.
    public interface b_2 {
        void a();
    }

    // Told when the update failed.
    public interface a_2 {
        void a(e_2 formError);
    }
}
