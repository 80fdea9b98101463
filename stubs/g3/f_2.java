// Stand-in for the ad SDK's ad request; it carries nothing because no ad is ever requested.
package g3;

public class f_2 {

    // Stand-in for the request builder: c() builds an empty request.
    public static class a_2 {
        public f_2 c() {
            return new f_2();
        }
    }
}
