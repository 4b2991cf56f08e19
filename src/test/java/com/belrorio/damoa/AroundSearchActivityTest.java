/*
 * Follows the nearby-schools screen from a granted location permission and a simulated GPS fix to
 * the markers it puts on the map, and checks that the my-location layer is switched on only once
 * the permission result arrives. The map delegate and the camera and bitmap factories are dynamic
 * proxies that record every call, so what the screen did to the map is read back as a list of
 * arguments. Places requests are answered from a fixed JSON reply by a process-wide URL handler
 * that is installed once and then shared by every test in the JVM.
 */
package com.belrorio.damoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.List;

/**
 * Nearby schools: from the first location fix to the markers. The map is the Play services host's
 * (its delegates answer here as recording stand-ins), and the Places reply is the outside
 * service's, answered here for maps.googleapis.com only; every other https request goes on as usual.
 */
@RunWith(RobolectricTestRunner.class)
public class AroundSearchActivityTest {
    /**
     * The first test expects markers for the first and third results only, so the screen has to
     * leave the second out.
     */
    static final String PLACES = "{\"status\":\"OK\",\"results\":["
            + "{\"name\":\"가나초등학교\",\"vicinity\":\"가나동\",\"geometry\":{\"location\":{\"lat\":35.18,\"lng\":129.07}}},"
            + "{\"name\":\"가나편의점\",\"vicinity\":\"가나동\",\"geometry\":{\"location\":{\"lat\":35.18,\"lng\":129.08}}},"
            + "{\"name\":\"다라중학교\",\"vicinity\":\"다라동\",\"geometry\":{\"location\":{\"lat\":35.19,\"lng\":129.07}}}]}";
    /**
     * Query string of each intercepted Places request, in arrival order. It is static because the
     * handler outlives the test instance, and nothing clears it, so its size counts requests from
     * every test run earlier in the same JVM.
     */
    static final List<String> placesQueries = new ArrayList<>();
    /**
     * Guards the single install, because URL.setURLStreamHandlerFactory may be set only once per
     * JVM and throws an Error on a second call.
     */
    private static boolean placesAnswered;

    /** A stand-in for a Play services delegate interface: records each call, answers empty. */
    private static <T> T host(Class<T> type, List<Object> calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            // Each call appends its lone argument, or the method name when there are no arguments
            // or several; for example setMyLocationEnabled(true) records Boolean true, and
            // addMarker records its MarkerOptions.
            calls.add(args != null && args.length == 1 ? args[0] : method.getName());
            // Wrapper-typed returns get a wrapped method name so they are non-null; boolean, int
            // and float get false, 0 and 0f because a null would fail unboxing into a primitive;
            // every other type gets null.
            Class<?> r = method.getReturnType();
            return r.getSimpleName().equals("IObjectWrapper") ? ObjectWrapper.wrap(method.getName())
                    : r == boolean.class ? (Object) false : r == int.class ? (Object) 0 : r == float.class ? (Object) 0f : null;
        }));
    }

    /** The map factories are set up by the maps module on a device; here by their own init method. */
    private static void initFactory(Class<?> factory) throws Exception {
        for (Method m : factory.getMethods()) {
            // Only static methods named zza whose first parameter is an interface receive a
            // recording proxy; the calls list is thrown away because no test checks what the
            // factories were asked.
            if (Modifier.isStatic(m.getModifiers()) && m.getName().equals("zza") && m.getParameterTypes()[0].isInterface()) {
                m.invoke(null, host(m.getParameterTypes()[0], new ArrayList<>()));
            }
        }
    }

    private static synchronized void answerPlaces() throws Exception {
        if (placesAnswered) return;
        placesAnswered = true;
        // Built before the factory exists, so it holds the default handler; a URL made from this
        // context with the same https scheme reuses that handler instead of asking the factory
        // again.
        final URL usual = new URL("https://maps.googleapis.com/"); // keeps the usual https handler
        // Returning null for any other protocol leaves the JDK's own handler in place.
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws java.io.IOException {
                // Other hosts are reopened through the default handler, so their requests really
                // go out.
                if (!u.getHost().equals("maps.googleapis.com")) return new URL(usual, u.toExternalForm()).openConnection();
                placesQueries.add(u.getQuery());
                // connect and disconnect do nothing, so no socket is opened, and each
                // getInputStream call returns a fresh stream over the same reply.
                return new HttpURLConnection(u) {
                    @Override public InputStream getInputStream() { return new ByteArrayInputStream(PLACES.getBytes()); }
                    @Override public void connect() { }
                    @Override public void disconnect() { }
                    @Override public boolean usingProxy() { return false; }
                };
            }
        });
    }

    @Test
    public void theFirstFixMarksTheNearbySchools() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        answerPlaces();
        initFactory(CameraUpdateFactory.class);
        initFactory(BitmapDescriptorFactory.class);
        List<Object> mapCalls = new ArrayList<>();
        // Permissions, the Places handler and both factories are set before the screen is built,
        // so they are in place before any screen code can reach them.
        AroundSearchActivity screen = Robolectric.buildActivity(AroundSearchActivity.class, new Intent(app, AroundSearchActivity.class)).setup().get();
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        screen.onMapReady(new GoogleMap(host(IGoogleMapDelegate.class, mapCalls)));
        screen.onRequestPermissionsResult(0, screen.locationPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.1797957);
        fix.setLongitude(129.0727983);
        // The shadow delivers the fix to listeners registered for the GPS provider, which was
        // enabled above.
        shadowOf(locations).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // The lookup answers off the main thread, so this polls up to 50 times at 100 ms, five
        // seconds in all. Each round idles the main looper so posted results apply, and the loop
        // stops as soon as any marker exists.
        for (int i = 0; i < 50 && screen.markers.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, placesQueries.size());
        // The coordinates appear with all seven decimals of the fix, and the radius is 1000;
        // parameters between this prefix and the school type are not checked.
        assertEquals(true, placesQueries.get(0).startsWith("location=35.1797957,129.0727983&radius=1000"));
        assertEquals(true, placesQueries.get(0).endsWith("&types=school"));
        List<String> titles = new ArrayList<>();
        // addMarker's lone argument is recorded as the MarkerOptions itself, so titles come out in
        // the order the markers were added.
        for (Object call : mapCalls) {
            if (call instanceof MarkerOptions) titles.add(((MarkerOptions) call).getTitle());
        }
        assertEquals("[가나초등학교, 다라중학교]", titles.toString());
    }

    @Test
    public void theMyLocationLayerWaitsForTheLocationPermission() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only the camera factory is set up here, as no markers are expected in this test.
        initFactory(CameraUpdateFactory.class);
        List<Object> mapCalls = new ArrayList<>();
        AroundSearchActivity screen = Robolectric.buildActivity(AroundSearchActivity.class, new Intent(app, AroundSearchActivity.class)).setup().get();

        // the map is ready while the permission request is still open
        screen.onMapReady(new GoogleMap(host(IGoogleMapDelegate.class, mapCalls)));
        // The permission is not yet granted, so no single true argument, such as the my-location
        // switch, may have reached the map.
        assertFalse(mapCalls.contains(true));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        screen.onRequestPermissionsResult(0, screen.locationPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(mapCalls.contains(true));
    }
}
