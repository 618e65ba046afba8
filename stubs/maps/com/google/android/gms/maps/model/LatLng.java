// Stand-in for Google Maps (not served here; its renderer is a device service): only what NegociosMapsActivity calls.
package com.google.android.gms.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
