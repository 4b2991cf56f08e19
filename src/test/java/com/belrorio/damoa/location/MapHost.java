/*
 * Gives map screens a GoogleMap to draw on without a real map service. The constructor first sets
 * do-nothing proxies into the static camera and bitmap factories. It then builds the map over a
 * recording proxy, which the tests hand to the screens through onMapReady. Tests count what was
 * drawn with args, and choose where the camera points through cameraTarget, which is read on every
 * getCameraPosition call.
 */
package com.belrorio.damoa.location;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The Play services host's part of a map: a GoogleMap over a delegate that records the calls the
 * app makes (name and first argument), with the camera and bitmap factories it needs initialised.
 */
class MapHost {
    /**
     * Each entry is {method name, first argument or null}, in call order; the list only grows for
     * the life of the host.
     */
    final List<Object[]> calls = new ArrayList<>();
    /**
     * Mutable so a test can move the camera before a screen reads it; the zoom reported is always
     * 17.
     */
    LatLng cameraTarget = new LatLng(35.0, 129.0);
    final GoogleMap map;

    MapHost() {
        // These factories are static, so they are set before the map exists and apply to the whole
        // process, not only this host.
        CameraUpdateFactory.zza(stub(ICameraUpdateFactoryDelegate.class));
        BitmapDescriptorFactory.zza(stub(com.google.android.gms.internal.maps.zze.class));
        map = new GoogleMap((IGoogleMapDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IGoogleMapDelegate.class}, (proxy, method, args) -> {
                    // Only the first argument is kept; a call with no arguments records null.
                    calls.add(new Object[]{method.getName(), args == null ? null : args[0]});
                    // getCameraPosition is the only method with a chosen answer, built fresh from
                    // cameraTarget on each call.
                    if (method.getName().equals("getCameraPosition")) return CameraPosition.fromLatLngZoom(cameraTarget, 17);
                    // Every other method answers with the default for its return type, so
                    // addMarker, addCircle and addPolyline hand back stubs rather than null.
                    return defaultValue(method.getReturnType());
                }));
    }

    /** The first arguments of the recorded calls to the named delegate method. */
    List<Object> args(String name) {
        List<Object> found = new ArrayList<>();
        // Keeps call order and duplicates, so the list size equals the number of calls; an
        // uncalled name gives an empty list.
        for (Object[] call : calls) if (call[0].equals(name)) found.add(call[1]);
        return found;
    }

    /**
     * A proxy whose every method answers with defaultValue of its return type.
     */
    private static <T> T stub(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(MapHost.class.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> defaultValue(method.getReturnType())));
    }

    /**
     * boolean, int and float get their zero values because a proxy method returning a primitive
     * cannot return null.
     */
    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == float.class) return 0f;
        // IObjectWrapper is an interface too, but it gets a real wrapper; this check comes before
        // isInterface so it takes precedence.
        if (type == IObjectWrapper.class) return ObjectWrapper.wrap(new Object());
        if (type.isInterface()) return stub(type);   // the shapes the map hands back (marker, circle, line)
        return null;
    }
}
