/*
 * Turns the server's verdict on an entered SMS code into a toast for JoinKakaoActivity. On success
 * it also relabels and dims the request button, hides the code-entry row and sets smsVerified.
 */
package com.belrorio.damoa.join;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.belrorio.damoa.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 문자 인증번호 확인 결과 처리 (카카오 가입)
 */
class KakaoVerifyResultHandler extends JsonHttpResponseHandler {
	final JoinKakaoActivity activity;

	KakaoVerifyResultHandler(JoinKakaoActivity activity){
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response){
		try{
			String result = response.getString("result");
			Toast toast;

			// Only "timeover" and "success" get their own branch; every other result, including
			// unexpected values, shows the failure toast.
			if(result.equals("timeover")){
				toast = Toast.makeText(activity.getBaseContext(), "인증시간(3분이내)을 초과하였습니다.", Toast.LENGTH_SHORT);
			}else if(result.equals("success")){
				toast = Toast.makeText(activity.getBaseContext(), "본인인증에 성공하였습니다.", Toast.LENGTH_SHORT);
				// Success shows its toast here and returns early, so the shared show() below
				// serves only the timeover and failure branches.
				toast.show();
				Button smsRequestBtn = (Button) activity.findViewById(R.id.button_sms_request);
				smsRequestBtn.setText("인증완료");
				smsRequestBtn.setAlpha(0.5f);
				activity.findViewById(R.id.ll_verify_sign).setVisibility(View.GONE);
				activity.smsVerified = true;

				return;
			}else{
				toast = Toast.makeText(activity.getBaseContext(), "본인인증에 실패하였습니다.", Toast.LENGTH_SHORT);
			}
			toast.show();
		}catch(JSONException e){
			// A reply without a result key lands here and is only logged; the user sees no toast.
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {}
}
