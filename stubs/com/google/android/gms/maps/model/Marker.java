// Stand-in for Google Play services' Marker.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    public BitmapDescriptor icon;
    private final List<Marker> map;
    private final String title;
    private LatLng position;

    /**
     * Adds itself to the stub map's list, which real markers lack.
     */
    public Marker(MarkerOptions options, List<Marker> map) {
        (this.map = map).add(this);
        title = options.getTitle();
        icon = options.getIcon();
        position = options.getPosition();
    }

    public String getTitle() { return title; }
    public LatLng getPosition() { return position; }
    public void setPosition(LatLng position) { this.position = position; }
    public void setIcon(BitmapDescriptor icon) { this.icon = icon; }
    public void remove() { map.remove(this); }
}
