// Stand-in for Google Play services' BitmapDescriptor.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    /**
     * Keeps its source readable, unlike the opaque real descriptor.
     */
    public final Object source;

    BitmapDescriptor(Object source) { this.source = source; }

    @Override
    public String toString() { return source instanceof Bitmap bitmap ? "image " + bitmap.getWidth() + " px" : "pin " + source; }
}
