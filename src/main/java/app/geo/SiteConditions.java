/*
 * Holds an observer's position, elevation, zone and atmospheric readings. The constructor sets
 * humidity 0, pressure 1010 and temperature 10 as defaults, and only the three setters change them
 * afterwards.
 */
package app.geo;

public class SiteConditions {

    private double longitude;
    private double latitude;
    private double elevation;
    private int zone;
    private double humidity;
    private double pressure;
    private double temperature;

    /**
     * Takes latitude before longitude, which is the opposite of the field order.
     */
    public SiteConditions( double latitude, double longitude, double elevation, int zone ) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.elevation = elevation;
        this.zone = zone;
        this.humidity = 0;
        this.pressure = 1010;
        this.temperature = 10;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setPressure( double p ) {
        this.pressure = p;
    }

    public void setHumidity( double p ) {
        this.humidity = p;
    }

    public void setTemperature( double t ) {
        this.temperature = t;
    }
}
