/*
 * Handles the JSON reply to an apply-edit request. When the reply's "result" field equals
 * "success", it shows a long confirmation toast and finishes the TraningApplyActivity. Any other
 * value shows a failure toast and leaves the screen open.
 */
package com.belrorio.damoa.main_parents;

import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

class ApplyEditResponseHandler extends JsonHttpResponseHandler {
    /**
     * Activity whose application context shows the toasts and which is closed after a successful
     * edit.
     */
    final TraningApplyActivity activity;

    ApplyEditResponseHandler(TraningApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject obj) {
        try {
            if (obj.getString("result").equals("success")) {
                Log.e("Apply_ACTIVITY", "수정성공");
                Toast.makeText(activity.getApplicationContext(), "수정이 완료되었습니다.", Toast.LENGTH_LONG).show();
                activity.finish();
            } else
                Toast.makeText(activity.getApplicationContext(), "수정 실패.", Toast.LENGTH_LONG).show();

        } catch (JSONException e) {
            // A reply with no "result" string ends here: the stack trace is printed and no toast
            // is shown.
            e.printStackTrace();
        }

    }

}
