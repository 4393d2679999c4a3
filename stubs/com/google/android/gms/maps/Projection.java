// Stand-in for Google Play services' Projection: nothing is drawn, so all is visible.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.*;

public class Projection {
    public VisibleRegion getVisibleRegion() {
        LatLng southwest = new LatLng(-90, -180), northeast = new LatLng(90, 179.9);
        return new VisibleRegion(southwest, new LatLng(-90, 179.9), new LatLng(90, -180), northeast, new LatLngBounds(southwest, northeast));
    }
}
