/*
 * Splits decimal degrees into whole degrees, minutes and seconds by flooring, and rebuilds a
 * signed decimal value from those parts.
 */
package app.geo;

public class Angle {
    
    private int degrees = 0;
    private int minutes = 0;
    private double seconds = 0.0;

    public Angle( double degrees ) {
        
        // Because of flooring, a negative input such as -12.5 becomes -13° 30' 0.0'', not -12°
        // 30'.
        double d = Math.floor( degrees );

        this.degrees = (int)d;

        degrees -= d;
        degrees *= 60.0;
        d = Math.floor( degrees );

        this.minutes = (int)d;
        
        this.seconds = 60.0 * (degrees - d );
    }

    public double toDecimal( Hemisphere hemisphere ) {
        double d = this.degrees;
        d += 1.0d * this.minutes / 60.0 + this.seconds / 3600.0;
        // Hemispheres are compared by identity, and WEST or SOUTH negates the result.
        if ( hemisphere == Hemisphere.WEST || hemisphere == Hemisphere.SOUTH ) {
            d *= -1.0d;
        }
        return d;
    }
    
    @Override
    public String toString()
    {
        return degrees + "°" + minutes + "'" + seconds + "''";
    }
}
