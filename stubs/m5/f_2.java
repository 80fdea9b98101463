// Stand-in for the consent library's entry point: gives the consent information; no consent form is ever loaded.
package m5;

import android.content.Context;

public final class f_2 {

    private f_2() {
    }

    // The consent information for this context.
    public static c_2 a(Context context) {
        return new c_2();
    }

    // Would load the consent form. No form exists, so neither listener is called: nothing is loaded and nothing failed.
    public static void b(Context context, f_2.b_2 onLoaded, f_2.a_2 onFailed) {
    }

    // Told when a form loaded.
    public interface b_2 {
        void b(m5.b_2 consentForm);
    }

    // Told when loading the form failed.
    public interface a_2 {
        void a(e_2 formError);
    }
}
