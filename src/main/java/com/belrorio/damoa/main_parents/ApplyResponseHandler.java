/*
 * Handles the JSON reply to a training application sent from TraningApplyActivity and tells the
 * user the outcome by toast. It reads the result field of the reply: success and over each show a
 * message and close the activity, and any other value shows a message and leaves the activity
 * open.
 */
package com.belrorio.damoa.main_parents;

import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

class ApplyResponseHandler extends JsonHttpResponseHandler {
    final TraningApplyActivity activity;

    ApplyResponseHandler(TraningApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try{
            // getString throws JSONException when the reply has no result field; the catch below
            // only prints the stack trace, so the user sees no toast in that case.
            String result = response.getString("result");

            if(result.equals("success")){
                Log.e("Apply_ACTIVITY", "성공");
                // The toast uses the application context, so it stays on screen after finish
                // closes the activity.
                Toast.makeText(
                        activity.getApplicationContext(),
                        "신청이 완료되었습니다.",
                        Toast.LENGTH_LONG).show();

                activity.finish();
            }
            else if (result.equals("over")){
                Toast.makeText(
                        activity.getApplicationContext(),
                        "마감되었습니다.",
                        Toast.LENGTH_LONG).show();

                activity.finish();
            }
            else{
                Toast.makeText(
                        activity.getApplicationContext(),
                        "이미 신청한 연수입니다.",
                        Toast.LENGTH_LONG).show();
            }

        }catch(JSONException e){
            e.printStackTrace();
        }
    }
}
