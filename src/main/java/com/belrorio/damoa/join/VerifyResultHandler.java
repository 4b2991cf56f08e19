/*
 * Counterpart of KakaoVerifyResultHandler for JoinActivity. It shows a toast for the server's
 * verdict on the entered code, and on success makes joinButton clickable and green and sets
 * smsVerified.
 */
package com.belrorio.damoa.join;

import android.widget.Toast;

import com.belrorio.damoa.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 문자 인증번호 확인 결과 처리
 */
class VerifyResultHandler extends JsonHttpResponseHandler{
	final JoinActivity activity;

	VerifyResultHandler(JoinActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response){
		try{
			String result = response.getString("result");
			Toast toast;

			// Anything other than "timeover" or "success" falls to the failure toast.
			if(result.equals("timeover")){
				toast = Toast.makeText(activity.getBaseContext(), "인증시간(3분이내)을 초과하였습니다.", Toast.LENGTH_SHORT);
			}else if(result.equals("success")){
				toast = Toast.makeText(activity.getBaseContext(), "본인인증에 성공하였습니다.", Toast.LENGTH_SHORT);
				toast.show();
				activity.joinButton.setBackgroundColor(activity.getApplicationContext().getResources().getColor(R.color.color_primary_dark));
				// setClickable(true) lets the join button take presses; this path then returns
				// early after showing its own toast, which skips the shared show() below.
				activity.joinButton.setClickable(true);
				activity.joinButton.setBackgroundResource(R.drawable.btn_green);
				activity.smsVerified = true;
				return;
			}else{
				toast = Toast.makeText(activity.getBaseContext(), "본인인증에 실패하였습니다.", Toast.LENGTH_SHORT);
			}
			toast.show();
		}catch(JSONException e){
			// A reply without a result key is only logged here, so no toast appears and
			// smsVerified stays unchanged.
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {}
}
