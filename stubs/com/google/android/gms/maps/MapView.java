// Stand-in for Google Play services' MapView: a plain view with its lifecycle state.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    public String state;
    private final GoogleMap map = new GoogleMap(this);

    public MapView(Context context, GoogleMapOptions options) { super(context); }
    /**
     * Lifecycle calls only record a state name, unlike the real MapView.
     */
    public void onCreate(Bundle savedInstanceState) { state = "created"; }
    public void onResume() { state = "resumed"; }
    public void onPause() { state = "paused"; }
    public void onDestroy() { state = "destroyed"; }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
