/*
 * Carries one marker's data for the clustering library. It holds an index, a LatLng built from the
 * given coordinates, and the icon, colour and shadow keys. VelvalinMapClusterRenderer hands those
 * keys to VelvalinMapUtils.getMarkerIcon before the item's marker is drawn.
 */
package fr.velvalin.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class VelvalinMapClusterItem implements ClusterItem {
    private final int index;
    private final LatLng position;
    /**
     * Package-private, so the renderer reads these three keys without getters.
     */
    final String icon;
    final String color;
    final String shadow;

    public VelvalinMapClusterItem(int index, String id, double lat, double lng, String icon, String color, String shadow) {
        this.index = index;
        this.position = new LatLng(lat, lng);
        this.icon = icon;
        this.color = color;
        this.shadow = shadow;
    }

    public int getIndex() {
        return this.index;
    }

    @Override
    public LatLng getPosition() {
        return this.position;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSnippet() {
        return null;
    }

    @Override
    public Float getZIndex() {
        return null;
    }
}
