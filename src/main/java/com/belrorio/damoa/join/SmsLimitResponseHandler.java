/*
 * Reads the reply to an SMS request for JoinKakaoActivity and reacts only when the daily limit is
 * hit; other results and HTTP failures pass silently.
 */
package com.belrorio.damoa.join;

import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 인증 문자 발송 결과에서 일일 제한 초과 여부를 알림
 */
class SmsLimitResponseHandler extends JsonHttpResponseHandler {
	final JoinKakaoActivity activity;

	SmsLimitResponseHandler(JoinKakaoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response){
		try{
			// Only the exact string "exceeded" shows the toast; a missing result key is caught and
			// logged.
			if (response.getString("result").equals("exceeded")) {
				Toast.makeText(activity.getBaseContext(), "SMS 본인인증 일일 제한횟수는 3회입니다.", Toast.LENGTH_SHORT).show();
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {}
}
