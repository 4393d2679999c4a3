// Stand-in for Google Play services' UiSettings: the map's flags.
package com.google.android.gms.maps;

import java.util.Map;
import java.util.TreeMap;

public final class UiSettings {
    public final Map<String, Boolean> flags = new TreeMap<>();

    /**
     * Setters only record flags, unlike the real map controls.
     */
    public void setCompassEnabled(boolean enabled) { flags.put("compass", enabled); }
    public void setMapToolbarEnabled(boolean enabled) { flags.put("toolbar", enabled); }
    public void setRotateGesturesEnabled(boolean enabled) { flags.put("rotation", enabled); }
    public void setTiltGesturesEnabled(boolean enabled) { flags.put("tilt", enabled); }
    public void setMyLocationButtonEnabled(boolean enabled) { flags.put("location button", enabled); }
}
