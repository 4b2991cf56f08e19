/*
 * Redraws the geofence preview on GeofenceModiActivity as its seek bar moves. It writes the
 * derived radius in meters back to the activity's radius field, clears the map, and draws one
 * red-edged circle of that radius and one red marker at the activity's lat and lng.
 */
package com.belrorio.damoa.location;

import android.graphics.Color;
import android.widget.SeekBar;

import com.belrorio.damoa.R;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

class GeofenceModiRadiusListener implements SeekBar.OnSeekBarChangeListener {
    final GeofenceModiActivity activity;

    GeofenceModiRadiusListener(GeofenceModiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Progress 5 gives 5 * 10 + 50 = 100 m; progress 0 yields the 50 m minimum.
        activity.radius = progress * 10 + 50;

        // Clearing removes the circle and marker drawn for the previous value, as well as any
        // other overlay on the map.
        activity.map.clear();

        /** 반경을 표시할 원을 생성합니다. */
        CircleOptions circle1KM = new CircleOptions()
                .center(new LatLng(activity.lat, activity.lng)) //원점
                .radius(activity.radius)//반지름 단위 : m
                .strokeColor(Color.RED)
                .fillColor(Color.parseColor("#662DB400"))
                .strokeWidth(2f);

        /** 원을 생성합니다. */
        activity.map.addCircle(circle1KM);

        activity.map.addMarker(new MarkerOptions()
                .position(new LatLng(activity.lat, activity.lng))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.custom_marker_red)));
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
