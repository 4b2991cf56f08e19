/*
 * Sends the complaint text to the server when the register button is clicked. The form carries the
 * member id saved in the activity's preferences, the text in the content field and a fixed
 * platform value, and it is posted to usr_ask.php through the project's ApiClient. The response
 * arrives asynchronously in a JSON handler.
 */
package com.belrorio.damoa;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.belrorio.damoa.util.ApiClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

class ComplainSubmitListener implements View.OnClickListener {
    final ComplainActivity activity;

    ComplainSubmitListener(ComplainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        RequestParams params = new RequestParams();
        // When no member id is saved, an empty string is sent rather than skipping the request.
        params.put("mb_id", activity.pref.getString("mb_id", ""));
        // The text is not checked here, so an empty complaint is still posted.
        params.put("content", activity.contentEdit.getText().toString());
        params.put("mb_platform", "android");

        // Only success is shown to the user; every failure variant is just logged (with no answer at
        // all the JSONObject variant gets null), and the screen stays open either way.
        ApiClient.post2("usr_ask.php", "message", params, new JsonHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t){
                //불만사항등록에 실패했습니다.
                Log.e("불만실패", t.toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorRes){
                //불만사항등록에 실패했습니다.
                Log.e("불만실패", errorRes.toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorRes){
                //불만사항등록에 실패했습니다.
                Log.e("불만실패", String.valueOf(errorRes));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                //불만사항이 등록되었습니다.
                Log.e("불만등록", response.toString());
                // The toast uses the activity as its context, so it appears on the complaint
                // screen itself.
                Toast.makeText(activity, "요청이 접수되었습니다.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
