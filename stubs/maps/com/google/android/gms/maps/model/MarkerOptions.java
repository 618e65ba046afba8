// Stand-in for Google Maps (not served here; its renderer is a device service): only what NegociosMapsActivity calls.
package com.google.android.gms.maps.model;

public class MarkerOptions {
    private String title;
    private String snippet;

    public MarkerOptions draggable(boolean draggable) {
        return this;
    }

    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
