/*
 * Stores a position's latitude, longitude and accuracy. The single setters write each value as
 * given, while setLocation writes all three at once and replaces a zero accuracy.
 */
package app.ads;

/**
 * Гео данные.
 */
public final class GeoLocation {
    /**
     * Широта местоположения.
     */
    private double latitude;
    /**
     * Долгота местоположения.
     */
    private double longitude;
    /**
     * Точность.
     */
    private float accuracy;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    // Нулевая точность заменяется значением 500
    public void setLocation(double longitude, double latitude, float accuracy) {
        this.longitude = longitude;
        this.latitude = latitude;
        // Example: setLocation(37.6, 55.7, 0f) stores accuracy 500, while 0.5f is kept;
        // setAccuracy(0) still stores 0.
        if (accuracy == 0)
            this.accuracy = 500;
        else
            this.accuracy = accuracy;
    }
}
