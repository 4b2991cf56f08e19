/*
 * Draws a location trail for LocationPathActivity from a JSON array reply. Each entry with a
 * non-empty accuracy becomes a red marker and is appended to the activity's pathPoints list. After
 * the loop, all collected points are joined into one red polyline and the camera centres on the
 * last accepted point at zoom 14. A plain text failure reading none instead shows a no-location
 * toast and centres the map on fixed coordinates. pathPoints must already exist on the activity
 * before a reply arrives.
 */
package com.belrorio.damoa.location;

import android.graphics.Color;
import android.util.Log;
import android.widget.Toast;

import com.belrorio.damoa.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LocationPathResponseHandler extends JsonHttpResponseHandler {
    final LocationPathActivity activity;

    LocationPathResponseHandler(LocationPathActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
        activity.progressDialog.dismiss();
        // Any other text body only closes the dialog and leaves the map untouched.
        if (response.equalsIgnoreCase("none")) {
            Toast.makeText(activity, activity.getString(R.string.none_today_location), Toast.LENGTH_SHORT).show();

            // The fallback point is stored in currentPoint as well as used to move the camera.
            activity.currentPoint = new LatLng(35.1797924, 129.0744398);
            activity.map.moveCamera(CameraUpdateFactory.newLatLng(activity.currentPoint));
            activity.map.animateCamera(CameraUpdateFactory.zoomTo(14));
        }

    }


    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
        activity.progressDialog.dismiss();

        try {
            if(true){
                Log.e("ujasbvouas: ", jsonArray.toString());
            }

            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject child = jsonArray.getJSONObject(i);

                Double lat = Double.valueOf(child.getString("lat"));
                Double lng = Double.valueOf(child.getString("lng"));

                // Entries with an empty accuracy are skipped entirely: they get no marker and do
                // not join the path.
                if (!child.getString("accuracy").equalsIgnoreCase(""))
                {
                    String accuracy = child.getString("accuracy");
                    String reg_day = child.getString("reg_date");

                    activity.currentPoint = new LatLng(lat, lng);

                    MarkerOptions options = new MarkerOptions();
                    options.position(activity.currentPoint);
                    options.title(reg_day);
                    options.icon(BitmapDescriptorFactory.fromResource(R.drawable.custom_marker_red));
                    options.snippet("오차범위 : " + accuracy + "m");

                    activity.map.addMarker(options);

                    // A fresh PolylineOptions is built for each accepted entry, so the one from
                    // the last entry is drawn; its points come from pathPoints, which grows across
                    // the loop.
                    activity.path = new PolylineOptions();
                    activity.path.color(Color.RED);
                    activity.path.width(5f);
                    activity.pathPoints.add(activity.currentPoint);
                }
            }

            // Both stay null when no entry was accepted, for example with an empty array or all
            // accuracies empty, unless an earlier reply set them; in that case nothing is drawn.
            if (activity.path == null || activity.currentPoint == null) {
                return;
            }

            // Example: accepted entries A, B and C give a marker at each, a line from A to B to C,
            // and a camera centred on C.
            activity.path.addAll(activity.pathPoints);
            activity.map.addPolyline(activity.path);
            activity.map.moveCamera(CameraUpdateFactory.newLatLng(activity.currentPoint));
            activity.map.animateCamera(CameraUpdateFactory.zoomTo(14));

        } catch (JSONException e) {
            e.printStackTrace();
            activity.progressDialog.dismiss();
        }
    }
}
