/*
 * Handles the reply to an SMS send from JoinActivity: it reveals the code input and its confirm
 * view, then warns if the daily limit was exceeded.
 */
package com.belrorio.damoa.join;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 인증 문자 발송 후 인증번호 입력란을 표시
 */
class SmsSendResponseHandler extends JsonHttpResponseHandler {
	final JoinActivity activity;

	SmsSendResponseHandler(JoinActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response)
	{
		Log.e("문자인증발송성공", response.toString());
		// The inputs are shown for any JSON object reply before result is read. They therefore
		// appear even when the reply is "exceeded" or has no result key.
		activity.editKey.setVisibility(View.VISIBLE);
		activity.keyConfirmView.setVisibility(View.VISIBLE);

		try{
			if (response.getString("result").equals("exceeded")) {
				Toast.makeText(activity.getBaseContext(), "SMS 본인인증 일일 제한횟수는 3회입니다.", Toast.LENGTH_SHORT).show();
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {}
}
