/*
 * Handles the server's JSON reply to a school-out post and ends OutScanService when the reply is
 * decisive. Success, a JSON error body or a plain-text "duplicate" each stop the service. Other
 * text failures leave it running and scanning. The service's package-private prefs decide only
 * whether a success is logged.
 */
package com.belrorio.damoa.service;

import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

class OutScanResponseHandler extends JsonHttpResponseHandler {

    final OutScanService service;

    OutScanResponseHandler(OutScanService service) {
        this.service = service;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // Plain-text failures reach this overload. The comparison ignores case, so "DUPLICATE"
        // also stops the service.
        if("duplicate".equalsIgnoreCase(responseString)){
            Log.e("OutScanService", "Received response - Duplicate");
            service.stopSelf();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        service.stopSelf();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            if (service.prefs.getBoolean("loc_share", false) && response.getString("result").equalsIgnoreCase("success")) {
                Log.i("OutScanService", "Received response - Success");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs even when parsing the result key throws, so a malformed success body still ends
            // the service.
            service.stopSelf();
        }
    }

}
