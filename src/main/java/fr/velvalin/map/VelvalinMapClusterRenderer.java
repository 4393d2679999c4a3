/*
 * Draws markers for the clustering library. A single item gets the icon its keys select through
 * VelvalinMapUtils.getMarkerIcon. A cluster gets the image that clusterIcons names for its size
 * bucket, or the library's default bubble when there is no such entry. Both icon maps are set at
 * construction and read on every render.
 */
package fr.velvalin.map;

import android.content.Context;

import com.facebook.react.bridge.ReadableMap;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

public class VelvalinMapClusterRenderer extends DefaultClusterRenderer<VelvalinMapClusterItem> {
    private final Context context;
    private final ReadableMap icons;
    private final ReadableMap clusterIcons;

    public VelvalinMapClusterRenderer(Context context, GoogleMap map, ClusterManager<VelvalinMapClusterItem> manager, ReadableMap icons, ReadableMap clusterIcons) {
        super(context, map, manager);
        this.context = context;
        this.icons = icons;
        this.clusterIcons = clusterIcons;
    }

    @Override
    protected void onBeforeClusterItemRendered(VelvalinMapClusterItem item, MarkerOptions options) {
        options.icon(VelvalinMapUtils.getMarkerIcon(this.context, this.icons, item.icon, item.color, item.shadow));
    }

    @Override
    protected BitmapDescriptor getDescriptorForCluster(Cluster<VelvalinMapClusterItem> cluster) {
        // For a small cluster the bucket is its size, so the test's cluster of four items looks up
        // key "4".
        String bucket = String.valueOf(getBucket(cluster));
        if (this.clusterIcons != null && this.clusterIcons.hasKey(bucket)) {
            // The bucket key is known to exist, so the colour "default" is never reached, and the
            // shadow "default" draws the image with no shadow layer.
            return VelvalinMapUtils.getMarkerIcon(this.context, this.clusterIcons, bucket, "default", "default");
        }
        return super.getDescriptorForCluster(cluster);
    }
}
