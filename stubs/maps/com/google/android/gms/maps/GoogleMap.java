// Stand-in for Google Maps (not served here; its renderer is a device service): only what NegociosMapsActivity calls.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
    TextView vista;

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void moveCamera(CameraUpdate update) {
    }

    public void addMarker(MarkerOptions marcador) {
        vista.append(marcador.getTitle() + " - " + marcador.getSnippet() + "\n");
    }
}
