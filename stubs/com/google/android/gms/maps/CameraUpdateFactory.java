// Stand-in for Google Play services' CameraUpdateFactory: Web Mercator, the world 256·2^zoom dp wide.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.*;

public final class CameraUpdateFactory {
    public static CameraUpdate newLatLng(LatLng latLng) {
        // Each update is a function of camera and view that the GoogleMap stub applies; the real
        // CameraUpdate is an opaque object.
        return (camera, view) -> CameraPosition.fromLatLngZoom(latLng, camera.zoom);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return (camera, view) -> CameraPosition.fromLatLngZoom(latLng, zoom);
    }

    /** The bounds' centre, at the largest zoom (21 at most) that fits them. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return (camera, view) -> {
            double tile = 256 * view.getResources().getDisplayMetrics().density;
            double width = (view.getWidth() - 2 * padding) / tile * 360 / ((bounds.northeast.longitude - bounds.southwest.longitude + 360) % 360);
            double height = (view.getHeight() - 2 * padding) / tile * 2 * Math.PI / (y(bounds.northeast.latitude) - y(bounds.southwest.latitude));
            return CameraPosition.fromLatLngZoom(bounds.getCenter(), (float) Math.min(21, Math.log(Math.min(width, height)) / Math.log(2)));
        };
    }

    private static double y(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }
}
