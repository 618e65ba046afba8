// Stand-in for Google Maps (not served here; its renderer is a device service): only what NegociosMapsActivity calls.
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
