// Stand-in for Google Play services' GoogleMap: markers, camera, flags, listeners and presses.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.*;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnCameraIdleListener { void onCameraIdle(); }
    public interface OnInfoWindowClickListener {}
    public interface OnInfoWindowLongClickListener {}
    public interface OnMarkerDragListener {}
    public interface InfoWindowAdapter {}

    public final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final View view;
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2);
    private OnMarkerClickListener markerClick;
    private OnCameraIdleListener cameraIdle;

    GoogleMap(View view) { this.view = view; }

    public Marker addMarker(MarkerOptions options) { return new Marker(options, markers); }
    public void press(Marker marker) { markerClick.onMarkerClick(marker); }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera, view);
        if (cameraIdle != null) cameraIdle.onCameraIdle();
    }

    /**
     * Moves at once and fires the idle listener before returning; the real map animates and
     * reports idle later.
     */
    public void animateCamera(CameraUpdate update) { moveCamera(update); }
    public CameraPosition getCameraPosition() { return camera; }
    public Projection getProjection() { return new Projection(); }
    public UiSettings getUiSettings() { return uiSettings; }
    /**
     * Only records the flag; the real call requires location permission.
     */
    public void setMyLocationEnabled(boolean enabled) { uiSettings.flags.put("my location", enabled); }
    public void setBuildingsEnabled(boolean enabled) { uiSettings.flags.put("buildings", enabled); }
    public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClick = listener; }
    public void setOnCameraIdleListener(OnCameraIdleListener listener) { cameraIdle = listener; }
    /**
     * These setters ignore their argument here.
     */
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {}
    public void setOnInfoWindowLongClickListener(OnInfoWindowLongClickListener listener) {}
    public void setOnMarkerDragListener(OnMarkerDragListener listener) {}
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {}
}
