/*
 * Four fixed instances behind a private constructor, so code compares hemispheres by reference, as
 * Angle.toDecimal does.
 */
package app.geo;

public class Hemisphere {

    private Hemisphere() {
    }

    public static final Hemisphere NORTH = new Hemisphere();
    public static final Hemisphere SOUTH = new Hemisphere();
    public static final Hemisphere EAST = new Hemisphere();
    public static final Hemisphere WEST = new Hemisphere();
}
