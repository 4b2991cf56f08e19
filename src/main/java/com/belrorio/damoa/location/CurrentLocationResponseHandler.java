/*
 * Handles the HTTP reply to a current-location request for LocationCurrentActivity, reaching into
 * that activity's progressDialog and map fields. On a JSON array reply it dismisses the dialog
 * and, for each object, places a red marker titled with reg_date and carrying an accuracy snippet,
 * then centres the camera on it at zoom 14. Because of this, the view rests on the last entry
 * after the loop. Failure callbacks dismiss the dialog and show a toast, while the String and
 * JSONObject success callbacks only log.
 */
package com.belrorio.damoa.location;

import android.util.Log;
import android.widget.Toast;

import com.belrorio.damoa.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CurrentLocationResponseHandler extends JsonHttpResponseHandler {
    final LocationCurrentActivity activity;

    CurrentLocationResponseHandler(LocationCurrentActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
        // A plain text failure body is treated as no uploaded location: the toast asks the user to
        // check the child's sharing settings and the device's location settings.
        activity.progressDialog.dismiss();
        Toast.makeText(activity, "업로드된 위치가 없습니다. 자녀의 안심정보 공유설정 및 디바이스 위치설정을 확인해주세요.", Toast.LENGTH_SHORT).show();
        response.equalsIgnoreCase("none");
    }


    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        activity.progressDialog.dismiss();
        Toast.makeText(activity, "위치 정보를 불러오지 못했습니다.", Toast.LENGTH_SHORT).show();
        Log.e("실패", errorResponse.toString());
    }


    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // String.valueOf prints null instead of throwing when errorResponse is null.
        activity.progressDialog.dismiss();
        Toast.makeText(activity, "위치 정보를 불러오지 못했습니다.", Toast.LENGTH_SHORT).show();
        Log.e("실패", String.valueOf(errorResponse));
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String response) {
        super.onSuccess(statusCode, headers, response);
        Log.e("실패", response.toString());

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
        // Dismissed before parsing, so the dialog closes even when the array is empty and no
        // marker is added.
        activity.progressDialog.dismiss();

        try {
            Log.e("asgasv", jsonArray.toString());
            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                // A missing key raises JSONException, which ends the loop early and keeps the
                // markers already added.
                JSONObject child = jsonArray.getJSONObject(i);

                Double lat = Double.valueOf(child.getString("lat"));
                Double lng = Double.valueOf(child.getString("lng"));
                String accuracy = child.getString("accuracy");
                String reg_day = child.getString("reg_date");

                LatLng postCurrentPoint = new LatLng(lat, lng);

                MarkerOptions options = new MarkerOptions();
                options.position(postCurrentPoint);
                options.title(reg_day);
                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.custom_marker_red));
                options.snippet("오차범위 : " + accuracy + "m");

                activity.map.addMarker(options);

                // The camera moves for every entry, so only the last one decides where the map
                // ends up.
                activity.map.moveCamera(CameraUpdateFactory.newLatLng(postCurrentPoint));
                activity.map.animateCamera(CameraUpdateFactory.zoomTo(14));
            }


        } catch (JSONException e) {
            e.printStackTrace();
            activity.progressDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        Log.e("위치정보받기성공", response.toString());
    }
}
