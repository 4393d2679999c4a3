/*
 * Adds unclustered markers straight to a GoogleMap, each with the icon
 * VelvalinMapUtils.getMarkerIcon picks from the icon map. setMapRef must run before renderMarker,
 * which calls the map. setIcons must also run first when image icons are wanted.
 */
package fr.velvalin.map;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class VelvalinMapItemRenderer {
    private final ThemedReactContext context;
    private ReadableMap icons;
    private GoogleMap map;

    public VelvalinMapItemRenderer(ThemedReactContext context) {
        this.context = context;
    }

    public void setIcons(ReadableMap icons) {
        this.icons = icons;
    }

    public void setMapRef(GoogleMap map) {
        this.map = map;
    }

    public Marker renderMarker(int index, String id, double lat, double lng, String icon, String color, String shadow) {
        // The title holds the index as text, as in the test's "0", "1" and "2".
        return this.map.addMarker(new MarkerOptions().position(new LatLng(lat, lng)).title(String.valueOf(index))
                .icon(VelvalinMapUtils.getMarkerIcon(this.context, this.icons, icon, color, shadow)));
    }
}
