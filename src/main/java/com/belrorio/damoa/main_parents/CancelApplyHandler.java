/*
 * Response handler for a training-application cancel request: it reads the "result" field of the
 * JSON reply and shows a long toast for either outcome. Only on "success" does it also finish the
 * training check activity.
 */
package com.belrorio.damoa.main_parents;

import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

class CancelApplyHandler extends JsonHttpResponseHandler {

    final TraningCheckActivity activity;

    CancelApplyHandler(TraningCheckActivity traningCheckActivity) {
        this.activity = traningCheckActivity;
    }

            @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Any result other than "success" shows the password-check message. A missing
                    // "result" key throws JSONException, which is only printed, so no toast
                    // appears.
                    if (response.getString("result").equals("success")) {
                        Toast.makeText(activity.getApplicationContext(), "연수신청이 취소되었습니다.", Toast.LENGTH_LONG).show();
                        activity.finish();
                    }else
                    {
                        Toast.makeText(activity.getApplicationContext(), "비밀번호를 확인해주세요", Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
