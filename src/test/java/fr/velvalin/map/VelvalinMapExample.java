/*
 * Runs the map inside Robolectric with this class standing in for the React Native runtime, so
 * every event the view sends lands in events. mount builds a view through the manager, applies
 * props as name-value pairs, lays it out and pumps the main looper until the expected markers
 * exist. check renders the camera, UI flags, view state and markers as one string and looks for a
 * fragment in it.
 */
package fr.velvalin.map;

import static org.junit.Assert.*;
import static org.robolectric.util.ReflectionHelpers.*;

import com.facebook.react.bridge.*;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.touch.JSResponderHandler;
import com.facebook.react.uimanager.*;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;

/** Plays React Native for each use: prints what JavaScript gets and the map shows, and checks it. */
@RunWith(RobolectricTestRunner.class)
public class VelvalinMapExample {
    /**
     * Three markers, one per icon path: a has icon key "star" (an image with a shadow), b has a
     * colour (a pin with hue 240), and c has neither (the default pin).
     */
    static final Object[] PLAIN = {"icons", JavaOnlyMap.of("star", "android:drawable/star_on"), "iconsShadows",
            JavaOnlyMap.of("star", "android:drawable/star_big_off"), "clustering", false, "initialRegion", JavaOnlyMap.of("lat", 45.0, "lng", 5.0, "zoom", 12),
            "mapConfiguration", JavaOnlyMap.of("showCompass", false, "showToolbar", false, "enableRotation", true,
                    "enableTilt", false, "locationButton", true, "myLocationEnabled", true),
            "markers", JavaOnlyArray.of(marker("a", 45.5, 5, "iconKey", "star"), marker("b", 45, 5.5, "color", "#0000ff"), marker("c", 45, 5))};
    /**
     * Four items lie within a degree of (0, 0) and one lies at (0, 90); the test expects two
     * markers from them, a cluster and the lone item e.
     */
    static final Object[] CLUSTERED = {"clustering", true, "clusterIcons", JavaOnlyMap.of("4", "android:drawable/ic_dialog_map"),
            "icons", JavaOnlyMap.of("default", "android:drawable/star_on"),
            "markers", JavaOnlyArray.of(marker("a", 0, 0, "iconKey", "default"), marker("b", 1, 0), marker("c", 0, 1), marker("d", 1, 1), marker("e", 0, 90))};

    final List<WritableMap> events = new ArrayList<>();
    final ReactApplicationContext host = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    final VelvalinMapManager manager = (VelvalinMapManager) new VelvalinMapPackage().createViewManagers(host).get(0);
    VelvalinMapView view;

    public VelvalinMapExample() {
        // The delegating proxy answers CatalystInstance calls with the same-named methods of this
        // class, such as getJSModule.
        host.initializeWithInstance(createDelegatingProxy(CatalystInstance.class, this));
    }

    public Object getJSModule(Class<?> type) {
        // Any JS module asked for is answered with an event emitter whose receiveEvent is the
        // method below.
        return createDelegatingProxy(RCTEventEmitter.class, this);
    }

    public ReactQueueConfiguration getReactQueueConfiguration() {
        return createNullProxy(ReactQueueConfiguration.class);
    }

    public void receiveEvent(int viewId, String name, WritableMap data) {
        System.out.println("  JS gets " + name + ": " + data);
        events.add(data);
    }

    static JavaOnlyMap marker(String id, double lat, double lng, Object... more) {
        JavaOnlyMap marker = JavaOnlyMap.of(more);
        // Merged last, so _id, lat and lng win over same-named extra pairs.
        marker.merge(JavaOnlyMap.of("_id", id, "lat", lat, "lng", lng));
        return marker;
    }

    void mount(int markers, Object... props) {
        view = manager.createView(new ThemedReactContext(host, host), new JSResponderHandler());
        for (int index = 0; index < props.length; index += 2) {
            set(props[index], props[index + 1]);
        }
        // The stub camera fits bounds to this size, so the zooms after fitToMarkers and a cluster
        // press depend on it.
        view.layout(0, 0, 1233, 2742);
        idle(markers);
    }

    void set(Object... props) {
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(props)));
    }

    void command(String name, Object... args) {
        manager.receiveCommand(view, manager.getCommandsMap().get(name), JavaOnlyArray.of(args));
    }

    void idle(int markers) {
        // Runs up to 100 rounds; ending without the count fails nothing here, only the checks that
        // follow.
        for (int round = 0; round < 100 && (view.map == null || view.map.markers.size() != markers); round++) {
            // The real-time pause lets work off the main thread proceed before the main looper
            // runs again.
            LockSupport.parkNanos(10_000_000);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    void press(double lat, double lng) {
        // Fires the map's click listener with the first marker at exactly that position; if there
        // is no such marker, get() throws.
        view.map.press(view.map.markers.stream().filter(marker -> marker.getPosition().latitude == lat && marker.getPosition().longitude == lng).findFirst().get());
    }

    void check(String label, String expected) {
        // Flags print sorted, and markers print as sorted "title position icon" strings, so the
        // text is stable.
        String shown = view.map.getCameraPosition() + ", " + view.map.getUiSettings().flags
                + ", view " + view.state + ", markers "
                + view.map.markers.stream().map(marker -> marker.getTitle() + " " + marker.getPosition() + " " + marker.icon).sorted().toList();
        System.out.println(label + ": " + shown);
        assertTrue(shown.contains(expected));
    }

    @Test
    public void mountTheView() {
        mount(1, "markers", JavaOnlyArray.of(marker("a", 1, 2)));
        assertEquals("[{eventType=onMapReady}]", events.toString());
    }

    @Test
    public void initialRegionAndMapConfiguration() {
        mount(3, PLAIN);
        check("region and configuration", "(45.0,5.0), zoom=12.0, tilt=0.0, bearing=0.0}, {buildings=false, compass=false, location button=true, my location=true, rotation=true, tilt=false, toolbar=false}");
    }

    @Test
    public void plainMarkers() {
        mount(3, PLAIN);
        // Titles are the array indices; b's "#0000ff" gives hue 240, and c's default pin prints
        // null.
        check("plain markers", "[0 lat/lng: (45.5,5.0) image 96 px, 1 lat/lng: (45.0,5.5) pin 240.0, 2 lat/lng: (45.0,5.0) pin null]");
        set("markers", JavaOnlyArray.of(marker("d", 1, 2)));
        check("markers replaced", "markers [0 lat/lng: (1.0,2.0) pin null]");
    }

    @Test
    public void clusteredMarkers() {
        mount(2, CLUSTERED);
        check("clustered markers", "image 96 px, null lat/lng: (0.0,90.0) image 83 px]");
    }

    @Test
    public void markerPress() {
        mount(3, PLAIN);
        press(45, 5.5);
        // events.get(1) is the payload after onMapReady: b's props with the event type.
        assertEquals("{_id=b, eventType=onMarkerPress, color=#0000ff, lng=5.5, lat=45.0}", events.get(1).toString());
    }

    @Test
    public void clusterPress() {
        mount(2, CLUSTERED);
        press(0, 90);
        assertEquals("{_id=e, eventType=onMarkerPress, lng=90.0, lat=0.0}", events.get(1).toString());
        // Pressing the cluster's marker at (0, 0) is expected to zoom to its items' bounds,
        // centred on (0.5, 0.5), and split it into five markers.
        press(0, 0);
        idle(5);
        check("cluster pressed", "(0.5,0.5), zoom=8.");
    }

    @Test
    public void animateCamera() {
        mount(3, PLAIN);
        command("animateCamera", JavaOnlyMap.of("lat", 43.0, "lng", 4.0, "zoom", 9));
        command("animateCamera", JavaOnlyMap.of("lat", 44.0, "lng", 3.0));
        // The second move has no zoom, so it keeps zoom 9 from the first.
        check("animateCamera, then no zoom", "(44.0,3.0), zoom=9.0");
    }

    @Test
    public void fitToMarkers() {
        mount(3, PLAIN);
        command("fitToMarkers");
        // The centre of the markers' span, latitude 45 to 45.5 and longitude 5 to 5.5.
        check("fitToMarkers", "(45.25,5.25), zoom=9.");
    }

    @Test
    public void lifecycle() {
        mount(3, PLAIN);
        VelvalinMapView first = view;
        // A second view on the same host; the pause and resume below are checked on it.
        mount(3, PLAIN);
        host.onHostPause();
        check("host paused", "my location=false, rotation=true, tilt=false, toolbar=false}, view paused");
        host.onHostResume(null);
        check("host resumed", "my location=true, rotation=true, tilt=false, toolbar=false}, view resumed");
        manager.onDropViewInstance(view);
        host.onHostResume(null);
        check("view dropped, host resumed", "view destroyed");
        host.onHostDestroy();
        // Host destroy still reaches the first view, which was never dropped.
        assertEquals("destroyed", first.state);
    }
}
