// Stand-in for the consent library's request parameters; nothing is read from them since no consent is ever asked.
package m5;

public class d_2 {

    private d_2() {
    }

    // Stand-in for the parameters builder.
    public static class a_2 {

        // The under-age flag is accepted and not used.
        public a_2 b(boolean underAgeOfConsent) {
            return this;
        }

        public d_2 a() {
            return new d_2();
        }
    }
}
