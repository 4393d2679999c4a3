/*
 * Static helpers for the map: a camera move that fits bounds, the bounds of a cluster's items, and
 * the marker icon. The icon is either a bitmap drawn from drawable resources or a default pin
 * tinted by hue.
 */
package fr.velvalin.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.facebook.react.bridge.ReadableMap;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.clustering.Cluster;

public class VelvalinMapUtils {

    public static void fitMapToBounds(LatLngBounds bounds, int padding, GoogleMap map) {
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
    }

    public static LatLngBounds getClusterChildrenBounds(Cluster<VelvalinMapClusterItem> cluster) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (VelvalinMapClusterItem item : cluster.getItems()) {
            builder.include(item.getPosition());
        }
        // Builder.build() throws when no point was included, so the cluster must hold at least one
        // item.
        return builder.build();
    }

    /** The drawable that icons names, over the shadow's; else the default pin in the colour's hue. */
    public static BitmapDescriptor getMarkerIcon(Context context, ReadableMap icons, String icon, String color, String shadow) {
        if (icons != null && icons.hasKey(icon)) {
            Drawable image = getDrawable(context, icons.getString(icon));
            // A shadow other than "default" is itself a drawable name, drawn as the lower layer
            // beneath the image.
            Drawable drawable = "default".equals(shadow) ? image : new LayerDrawable(new Drawable[] {getDrawable(context, shadow), image});
            // Sized by intrinsic size; a drawable without one reports -1, and createBitmap then
            // throws.
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            // Without bounds a drawable draws nothing.
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(new Canvas(bitmap));
            return BitmapDescriptorFactory.fromBitmap(bitmap);
        }
        if ("default".equals(color)) {
            return BitmapDescriptorFactory.defaultMarker();
        }
        float[] hsv = new float[3];
        // parseColor throws on text it does not know; "#0000ff" gives hue 240, which the test sees
        // as "pin 240.0".
        Color.colorToHSV(Color.parseColor(color), hsv);
        return BitmapDescriptorFactory.defaultMarker(hsv[0]);
    }

    private static Drawable getDrawable(Context context, String name) {
        // A name such as "android:drawable/star_on" names its own package and type. An unknown
        // name gives id 0, for which getDrawable throws.
        return context.getDrawable(context.getResources().getIdentifier(name, "drawable", context.getPackageName()));
    }
}
