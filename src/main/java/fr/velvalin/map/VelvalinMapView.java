/*
 * Shows a Google Maps view inside React Native whose props arrive through setters and are kept in
 * fields until the map is ready. When the map is ready, onMapReady applies the start region and UI
 * settings, installs tap handling, draws the markers, tells JS the map is ready and ties the host
 * activity lifecycle to the MapView. Markers are drawn either as ClusterManager items or as plain
 * Markers through VelvalinMapItemRenderer, depending on clustering. Every tap on a marker sends a
 * "topChange" event carrying that marker's source item plus an eventType field. Region,
 * configuration, clustering and cluster icons are read only once, in onMapReady, so they must be
 * set before the map is ready.
 */
package fr.velvalin.map;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm;

import java.util.HashMap;
import java.util.Map;

public class VelvalinMapView extends MapView implements OnMapReadyCallback {
    /**
     * Null until onMapReady runs; animateCamera and fitToMarkers use it without a check.
     */
    public GoogleMap map;

    private final ThemedReactContext context;
    private ReadableArray markers;
    private ReadableMap initialRegion;
    private ReadableMap icons;
    private ReadableMap iconsShadows;
    private ReadableMap clusterIcons;
    private ReadableMap mapConfiguration;
    /**
     * Boxed, but the constructor sets it to false, so addMarkers can unbox it safely.
     */
    private Boolean clustering;
    private LifecycleEventListener lifecycleListener;
    private VelvalinMapItemRenderer mapItemRenderer;
    private ClusterManager<VelvalinMapClusterItem> mClusterManager;
    private Map<VelvalinMapClusterItem, ReadableMap> clusterItemsMap = new HashMap<>();
    /**
     * Plain Markers drawn in non-clustered mode, kept so the next redraw can remove them from the
     * map.
     */
    private Map<Marker, ReadableMap> itemsMap = new HashMap<>();
    private String TAG = "VelvalinMapView";

    public VelvalinMapView(ThemedReactContext context, GoogleMapOptions options) {
        super(context, options);
        // MapView needs onCreate before it can work; getMapAsync then calls onMapReady later.
        super.onCreate(null);
        super.getMapAsync(this);
        this.context = context;
        // Sets the default mode, which also creates the plain renderer while icons is still null.
        setClustering(false);
    }

    public void setMarkers(ReadableArray markers) {
        if (markers == null) return;

        this.markers = markers;

        // Before the map is ready the array is only stored; onMapReady draws it.
        if (map != null) {
            addMarkers();
        }

    }

    public void setInitialRegion(ReadableMap initialRegion) {
        if (initialRegion == null) return;

        this.initialRegion = initialRegion;
    }

    public void setMapConfiguration(ReadableMap configuration) {
        if (configuration == null) return;

        this.mapConfiguration = configuration;
    }


    /**
     * The cluster manager is built only in configureClusterer, which runs once from configureMap.
     */
    public void setClustering(Boolean clustering) {
        if (clustering == null) return;

        this.clustering = clustering;

        // The plain marker renderer is created only when clustering is off, with the icons set before.
        if (!clustering) {
            this.mapItemRenderer = new VelvalinMapItemRenderer(this.context);
            this.mapItemRenderer.setIcons(this.icons);
        }
    }

    public void setIcons(ReadableMap iconsProp) {
        if (iconsProp == null) return;

        this.icons = iconsProp;

        // Only the plain renderer is updated here; the cluster renderer gets icons once, when it
        // is built.
        if (this.mapItemRenderer != null) {
            this.mapItemRenderer.setIcons(iconsProp);
        }
    }

    public void setIconsShadows(ReadableMap iconsShadows) {
        if (iconsShadows == null) return;
        Log.d(this.TAG, "iconsShadows : " + iconsShadows);
        this.iconsShadows = iconsShadows;
    }

    public void setClusterIcons(ReadableMap clusterIconsProp) {
        if (clusterIconsProp == null) return;

        this.clusterIcons = clusterIconsProp;
    }

    /**
     * Example: {lat: 48.85, lng: 2.35, zoom: 12} animates to that point at zoom 12, and without
     * "zoom" the current zoom is kept. Zoom is read as an int.
     */
    public void animateCamera(ReadableMap coordinate) {
        LatLng latlng = new LatLng(coordinate.getDouble("lat"), coordinate.getDouble("lng"));
        CameraUpdate update;

        if (coordinate.hasKey("zoom")) {
            update = CameraUpdateFactory.newLatLngZoom(latlng, coordinate.getInt("zoom"));
        } else {
            update = CameraUpdateFactory.newLatLng(latlng);
        }

        this.map.animateCamera(update);
    }

    public void fitToMarkers() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // With an empty markers array, LatLngBounds.Builder.build throws IllegalStateException.
        for(int index = 0; index < this.markers.size(); index++) {
            ReadableMap marker = this.markers.getMap(index);
            builder.include(new LatLng(marker.getDouble("lat"), marker.getDouble("lng")));
        }

        // Padding of 120 is passed on to VelvalinMapUtils.fitMapToBounds, which does the camera
        // move.
        VelvalinMapUtils.fitMapToBounds(builder.build(), 120, this.map);
    }

    /**
     * Rebuilds the whole set from markers on every call. The loop index is each item's position in
     * markers, which both tap handlers use to find the item again.
     */
    private void addMarkers() {
        if (this.markers == null || this.map == null) return;

        // Old items and markers are cleared first so repeated setMarkers calls do not stack
        // duplicates.
        if (this.mClusterManager != null) {
            this.mClusterManager.clearItems();
        }
        for (Marker marker : this.itemsMap.keySet()) {
            marker.remove();
        }
        this.itemsMap.clear();

        for (int index = 0; index < this.markers.size(); index++) {
            ReadableMap item = this.markers.getMap(index);

          // Items without "iconKey" use "default" for both icon and shadow.
          String icon = "default";
          String shadow = "default";
          if (item.hasKey("iconKey")) {
              icon = item.getString("iconKey");
              // The shadow is only looked up when the item names an icon.
              if (this.iconsShadows != null && this.iconsShadows.hasKey(icon)) {
                  shadow = this.iconsShadows.getString(icon);
              }
          }

          String color = "default";
          if (item.hasKey("color")) {
            color = item.getString("color");
          }

            // When clustering is true, mClusterManager must already exist from configureClusterer.
            if (this.clustering) {
                VelvalinMapClusterItem marker = new VelvalinMapClusterItem(
                        index,
                        item.getString("_id"),
                        item.getDouble("lat"),
                        item.getDouble("lng"),
                        icon,
                        color,
                        shadow
                );

                this.mClusterManager.addItem(marker);

            } else {

                // The renderer gets the current map on each item, so it draws on this view's map.
                if(this.mapItemRenderer != null) {
                    this.mapItemRenderer.setMapRef(this.map);
                }
                Log.d(this.TAG, "Marker shadow to pass to renderMarker : " + shadow);
                // The plain-mode tap listener parses the marker title as an integer index into
                // markers, so the title of the Marker returned here is read that way.
                Marker marker = this.mapItemRenderer.renderMarker(
                            index,
                            item.getString("_id"),
                            item.getDouble("lat"),
                            item.getDouble("lng"),
                            icon,
                            color,
                            shadow
                );
                this.itemsMap.put(marker, item);

            }
        }

        if (this.clustering) {
            // Adding items does not redraw; cluster() recomputes and renders the clusters.
            this.mClusterManager.cluster();
        }
    }

    private void configureMap() {
        // UI settings are applied only when a start region is also set. All six configuration keys
        // are read with getBoolean, so each must be present.
        if (this.initialRegion != null) {
            LatLng latlng = new LatLng(this.initialRegion.getDouble("lat"), this.initialRegion.getDouble("lng"));

            if (this.mapConfiguration != null) {
                UiSettings mapSettings = this.map.getUiSettings();
                mapSettings.setCompassEnabled(this.mapConfiguration.getBoolean("showCompass"));
                mapSettings.setMapToolbarEnabled(this.mapConfiguration.getBoolean("showToolbar"));
                mapSettings.setRotateGesturesEnabled(this.mapConfiguration.getBoolean("enableRotation"));
                mapSettings.setTiltGesturesEnabled(this.mapConfiguration.getBoolean("enableTilt"));
                mapSettings.setMyLocationButtonEnabled(this.mapConfiguration.getBoolean("locationButton"));

                // The Maps SDK throws a SecurityException here if location permission has not been
                // granted.
                this.map.setMyLocationEnabled(this.mapConfiguration.getBoolean("myLocationEnabled"));
                this.map.setBuildingsEnabled(false);
            }

            this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, this.initialRegion.getInt("zoom")));
        }

        // Null check guards the boxed value before unboxing.
        if (this.clustering != null && this.clustering) {
            configureClusterer();
        } else {
            map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(final Marker marker) {
                    WritableMap eventData = Arguments.createMap();

                    // The title holds the item's index, so the event carries that item's fields; a
                    // non-numeric title makes parseInt throw.
                    eventData.merge(markers.getMap(Integer.parseInt(marker.getTitle())));
                    eventData.putString("eventType", "onMarkerPress");

                    ReactContext reactContext = (ReactContext) getContext();
                    // The view id lets React route "topChange" to this component's handler on the
                    // JS side.
                    reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "topChange", eventData);

                    // Returning true consumes the tap, so the map's default info-window and
                    // centering behaviour does not run.
                    return true;
                }
            });
        }
    }

    private void configureClusterer() {
        this.mClusterManager = new ClusterManager<>(this.context, this.map);

        this.mClusterManager.setRenderer(
                new VelvalinMapClusterRenderer(
                        this.context,
                        this.map,
                        this.mClusterManager,
                        this.icons,
                        this.clusterIcons
                )
        );

        // Groups items by screen distance and recomputes the groups at each zoom level.
        this.mClusterManager.setAlgorithm(new NonHierarchicalDistanceBasedAlgorithm<VelvalinMapClusterItem>());

        // Camera idle makes the manager recluster after zoom or pan, and marker taps go to the
        // manager, which forwards them to the cluster and item listeners below.
        this.map.setOnCameraIdleListener(this.mClusterManager);
        this.map.setOnMarkerClickListener(this.mClusterManager);

        this.mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<VelvalinMapClusterItem>() {
            @Override
            public boolean onClusterClick(final Cluster<VelvalinMapClusterItem> cluster) {
                // A cluster tap zooms to the bounds of its children, with the same padding as
                // fitToMarkers.
                VelvalinMapUtils.fitMapToBounds(
                        VelvalinMapUtils.getClusterChildrenBounds(cluster),
                        120,
                        map
                );

                return true;
            }
        });

        this.mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<VelvalinMapClusterItem>() {
            @Override
            public boolean onClusterItemClick(VelvalinMapClusterItem marker) {
                WritableMap eventData = Arguments.createMap();

                // The index stored in the item at creation points back into markers.
                eventData.merge(markers.getMap(marker.getIndex()));
                eventData.putString("eventType", "onMarkerPress");

                ReactContext reactContext = (ReactContext) getContext();
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "topChange", eventData);

                return true;
            }
        });
    }

    /**
     * Runs once the async map is available. The order matters: the map must be configured before
     * markers are drawn, because addMarkers uses the cluster manager that configureMap creates.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        this.map = map;

        configureMap();
        addMarkers();

        // JS learns the map is ready only after the map has been configured and the markers drawn.
        dispatchReadyEvent();

      // Forwards host activity resume, pause and destroy to the MapView, which needs these calls
      // to manage its resources.
      lifecycleListener = new LifecycleEventListener() {
            @Override
            public void onHostResume() {
                synchronized (VelvalinMapView.this) {
                    VelvalinMapView.this.onResume();
                }
                // My-location is turned back on only when the map configuration both exists and
                // enables it, which matches the setting configureMap applied.
                map.setMyLocationEnabled(initialRegion != null && mapConfiguration != null && mapConfiguration.getBoolean("myLocationEnabled"));
            }

            @Override
            public void onHostPause() {
                // Location is switched off before the view pauses, so it does not keep tracking in
                // the background.
                map.setMyLocationEnabled(false);
                synchronized (VelvalinMapView.this) {
                    VelvalinMapView.this.onPause();
                }
            }

            @Override
            public void onHostDestroy() {
                VelvalinMapView.this.doDestroy();
            }
        };
        context.addLifecycleEventListener(lifecycleListener);
    }

    /**
     *  Send the map ready event to the JS side.
     */
    private void dispatchReadyEvent() {
        WritableMap eventData = Arguments.createMap();
        eventData.putString("eventType", "onMapReady");

        ReactContext reactContext = (ReactContext) getContext();
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "topChange", eventData);

    }

    /**
     * Synchronized like the resume and pause calls. It removes the listener once and clears the
     * field, so a second call only repeats onDestroy.
     */
    public synchronized void doDestroy() {
        if (lifecycleListener != null && context != null) {
            context.removeLifecycleEventListener(lifecycleListener);
            lifecycleListener = null;
        }

        onDestroy();
    }
}
