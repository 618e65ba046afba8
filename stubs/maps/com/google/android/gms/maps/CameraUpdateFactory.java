// Stand-in for Google Maps (not served here; its renderer is a device service): only what NegociosMapsActivity calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdateFactory {
    public static CameraUpdate newLatLngZoom(LatLng posicion, float zoom) {
        return new CameraUpdate();
    }
}
