// Stand-in for Google Play services' CameraUpdate: a move of the camera.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;

public interface CameraUpdate {
    CameraPosition apply(CameraPosition camera, View view);
}
