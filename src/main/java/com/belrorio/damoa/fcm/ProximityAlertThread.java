/*
 * Looks up the signed-in member's id in the service's preferences, posts it to the server's place
 * endpoint, and registers a proximity alert with the system LocationManager for each place in the
 * JSON array reply. Each alert broadcasts to ProximityAlertReceiver with the place's details. The
 * thread only starts the request. Because the response handler is bound to the main looper,
 * parsing and registration run on the main thread. The service's prefs supply both the id that is
 * sent and the member name copied into every alert intent.
 */
package com.belrorio.damoa.fcm;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;

import com.belrorio.damoa.receiver.ProximityAlertReceiver;
import com.belrorio.damoa.util.ApiClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the member's registered places from the server and registers a
 * proximity alert with the LocationManager for each of them.
 */
class ProximityAlertThread extends Thread {

	/**
	 * The owning messaging service, which supplies preferences, system services, the base context
	 * and permission checks.
	 */
	final CBEMessagingService service;

	ProximityAlertThread(CBEMessagingService appContext) {
		this.service = appContext;
	}

	@Override
	public void run() {
		RequestParams params = new RequestParams();
		// If the "mb_id" preference is absent, an empty string is sent as child_id.
		params.put("child_id", service.prefs.getString("mb_id", ""));

		ApiClient.post("get_place.php", "location", params,
				new AsyncHttpResponseHandler(Looper.getMainLooper()) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String str = new String(responseBody, 0,
								responseBody.length);
						LocationManager locationManager = (LocationManager)service.getSystemService(Context.LOCATION_SERVICE);
						try {
							JSONArray array = new JSONArray(str);
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								// Coordinates and radius arrive as text and are parsed with
								// Double.parseDouble and Float.parseFloat, so they must be decimal
								// strings.
								double lat = Double.parseDouble(object
										.getString("lat"));
								double lng = Double.parseDouble(object
										.getString("lng"));
								float rad = Float.parseFloat(object
										.getString("rad"));
								String place_name = object.getString("place_name");
								String writer = object.getString("mb_id");

								Intent intent = new Intent(service.getBaseContext(),
										ProximityAlertReceiver.class);
								intent.putExtra("lat", lat);
								intent.putExtra("lng", lng);
								intent.putExtra("rad", rad);
								intent.putExtra("place", place_name);
								intent.putExtra("mb_name", service.prefs.getString("mb_name", ""));
								intent.putExtra("mb_id", writer);
								// The request code is the array index, so each place in one reply
								// gets its own PendingIntent. FLAG_CANCEL_CURRENT replaces any
								// existing one with the same index, dropping its old extras.
								PendingIntent pi = PendingIntent.getBroadcast(
										service.getBaseContext(), i, intent,
										PendingIntent.FLAG_CANCEL_CURRENT);
								int currentapiVersion = android.os.Build.VERSION.SDK_INT;
								//위치 권한이 없으면 등록을 중단.
								if (service.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
										&& service.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
									// If neither location permission is granted, registration
									// stops for this place and for all remaining ones.
									return;
								}
								// The radius is in metres, and an expiration of -1 means the alert
								// never expires.
								locationManager.addProximityAlert(lat, lng, rad, -1,
										pi);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int status, Header[] headers,
							byte[] responseString, Throwable arg3) {
						if (responseString != null)
							new String(responseString, 0,
									responseString.length).equalsIgnoreCase("none");
					}
				});
	}
}
