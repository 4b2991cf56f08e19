/*
 * Turns the apply-status reply into the check screen's status text, written into the activity's
 * statusView. A failed request is only logged.
 */
package com.belrorio.damoa.main_parents;

import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the insert_apply_status.php reply on the check screen and writes the application status
 * into statusView. {"result":"success"} means the training has been applied for.
 */
class TextResultHandler extends JsonHttpResponseHandler {
    final TraningCheckActivity activity;

    TextResultHandler(TraningCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        try {
            // Any result other than "success", such as "null" or an error word, shows "미신청". A
            // reply without a "result" key throws JSONException, which is printed, and the text
            // stays as it was.
            if (response.getString("result").equals("success")) {
                activity.statusView.setText("신청완료");
            } else {
                activity.statusView.setText("미신청");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        // String.valueOf turns a null body into "null", so Log.e never receives a null message.
        Log.e("TextResultHandler", String.valueOf(responseString));
    }
}
