// Stand-in for the ad SDK's ad listener; p() (ad loaded) is never called by the stand-in ad view.
package g3;

public class c_2 {

    // Overridden by callers to react to a loaded ad; does nothing here.
    public void p() {
    }
}
