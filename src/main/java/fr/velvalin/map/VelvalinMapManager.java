/*
 * Exposes VelvalinMapView to React Native under the name "VelvalinMapView". Each JS prop is passed
 * on to the view's setter of the same name. The commands animateCamera and fitToMarkers are mapped
 * to ids 1 and 2 and dispatched to view methods. When React Native drops a view it is destroyed,
 * and each mount gets a new view with default GoogleMapOptions.
 */
package fr.velvalin.map;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.google.android.gms.maps.GoogleMapOptions;

import java.util.Map;

public class VelvalinMapManager extends SimpleViewManager<VelvalinMapView> {
    /**
     * These ids must match getCommandsMap, since JS sends the number that map gives for a command
     * name.
     */
    private static final int ANIMATE_CAMERA = 1;
    private static final int FIT_TO_MARKERS = 2;

    @Override
    public String getName() {
        return "VelvalinMapView";
    }

    @Override
    protected VelvalinMapView createViewInstance(ThemedReactContext context) {
        return new VelvalinMapView(context, new GoogleMapOptions());
    }

    @ReactProp(name = "markers")
    public void setMarkers(VelvalinMapView view, ReadableArray markers) {
        view.setMarkers(markers);
    }

    @ReactProp(name = "initialRegion")
    public void setInitialRegion(VelvalinMapView view, ReadableMap initialRegion) {
        view.setInitialRegion(initialRegion);
    }

    @ReactProp(name = "mapConfiguration")
    public void setMapConfiguration(VelvalinMapView view, ReadableMap configuration) {
        view.setMapConfiguration(configuration);
    }

    @ReactProp(name = "clustering")
    public void setClustering(VelvalinMapView view, Boolean clustering) {
        // A boxed Boolean, so a removed prop arrives as null rather than false.
        view.setClustering(clustering);
    }

    @ReactProp(name = "icons")
    public void setIcons(VelvalinMapView view, ReadableMap icons) {
        view.setIcons(icons);
    }

    @ReactProp(name = "iconsShadows")
    public void setIconsShadows(VelvalinMapView view, ReadableMap iconsShadows) {
        view.setIconsShadows(iconsShadows);
    }

    @ReactProp(name = "clusterIcons")
    public void setClusterIcons(VelvalinMapView view, ReadableMap clusterIcons) {
        view.setClusterIcons(clusterIcons);
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of("animateCamera", ANIMATE_CAMERA, "fitToMarkers", FIT_TO_MARKERS);
    }

    @Override
    public void receiveCommand(VelvalinMapView view, int commandId, ReadableArray args) {
        if (commandId == ANIMATE_CAMERA) {
            // The camera target map is the first argument, so a call without arguments fails here.
            view.animateCamera(args.getMap(0));
        } else if (commandId == FIT_TO_MARKERS) {
            // Extra arguments are ignored, as is any id other than these two.
            view.fitToMarkers();
        }
    }

    @Override
    public void onDropViewInstance(VelvalinMapView view) {
        // Ends the map's lifecycle with the view; the test's lifecycle case expects the state
        // "destroyed" afterwards.
        view.doDestroy();
    }
}
