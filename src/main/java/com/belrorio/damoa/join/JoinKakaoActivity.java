/*
 * Kakao sign-up form. The Kakao id, nickname and thumbnail arrive as extras, and the user picks a
 * member type, picks a school when the type needs one, and verifies a phone number by SMS code.
 * join() then posts everything as a member.php registration. A COMPLETE reply stores the member in
 * preferences and restarts the app at sotong_main with every other screen closed. The listener
 * classes receive this activity, and join() reads memberType, schoolCode and smsVerified as they
 * stand when it is pressed.
 */
package com.belrorio.damoa.join;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.belrorio.damoa.ActivityStack;
import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;
import com.belrorio.damoa.model.SchoolProfile;
import com.belrorio.damoa.sotong_main;
import com.belrorio.damoa.util.ApiClient;
import com.belrorio.damoa.util.CommonUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 카카오 로그인 회원가입 양식: 회원 유형(JoinTypeChangeListener), 학생은 학교(SchoolSelectTouchListener)와
 * 학년/반, 휴대폰 문자 인증(SmsLimitResponseHandler, KakaoVerifyResultHandler) 후 가입 요청
 */
public class JoinKakaoActivity extends BaseActivity implements View.OnClickListener {

	String							kakaoId, kakaoNick, kakaoThumbnail;
	/**
	 * The default member type is "p"; only "c" requires a school.
	 */
	String							memberType = "p";
	/**
	 * Empty until a school is picked, and join() treats an empty value as no school chosen.
	 */
	String							schoolCode = "";
	boolean							smsVerified = false;
	View							focusView;
	View							extraInfoLayout, extraInfoView;
	EditText						extraInfoEdit, extraDetailEdit;
	EditText						phoneEdit, keyEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_kakao);
		Toolbar toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
		setSupportActionBar(toolbar);

		kakaoId 		= getIntent().getStringExtra("kakao_id");
		kakaoNick 		= getIntent().getStringExtra("kakao_nick");
		kakaoThumbnail 	= getIntent().getStringExtra("kakao_thumbnail");

		extraInfoLayout = findViewById(R.id.ll_extra_info);
		extraInfoView = findViewById(R.id.text_extra_info);
		extraInfoEdit = (EditText) findViewById(R.id.edit_extra_info);
		extraDetailEdit = (EditText) findViewById(R.id.edit_extra_detail);
		phoneEdit = (EditText) findViewById(R.id.edit_kakao_phone);
		keyEdit = (EditText) findViewById(R.id.edit_kakao_key);

		RadioGroup typeGroup = (RadioGroup) findViewById(R.id.radioGroup_type);
		typeGroup.setOnCheckedChangeListener(new JoinTypeChangeListener(this));
		// The listener is set before check, so it also runs for this initial selection.
		typeGroup.check(R.id.radioButton1);

		// The field is not focusable, so touching it opens no keyboard and the touch listener
		// handles the touch instead.
		extraInfoEdit.setFocusable(false);
		extraInfoEdit.setOnTouchListener(new SchoolSelectTouchListener(this));

		((Button) findViewById(R.id.button_sms_request)).setOnClickListener(this);
		((Button) findViewById(R.id.button_sms_verify)).setOnClickListener(this);
		((Button) findViewById(R.id.button_kakao_join)).setOnClickListener(this);
	}

	String getPhoneNumber() {
		// The same stripping as in JoinActivity: separators typed into the field are removed
		// before the number is sent.
		return phoneEdit.getText().toString().replace("-", "").replace(" ", "");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SchoolSelectTouchListener opens the picker with request code 1001.
		if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
			SchoolProfile profile = (SchoolProfile) data.getSerializableExtra("school_object");
			// A reply without a profile leaves any earlier school choice in place.
			if (profile != null) {
				schoolCode = profile.getSchoolCode();
				extraInfoEdit.setText(profile.getSchoolName());
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.button_sms_request) {
			// Once the number is verified, further code requests are ignored.
			if (smsVerified) return;
			if (!CommonUtil.isValidCellPhoneNumber(phoneEdit.getText().toString())) {
				focusView = phoneEdit;
				new AlertDialog.Builder(this)
						.setTitle(R.string.app_name).setIcon(R.drawable.logo_60)
						.setMessage("휴대폰 번호를 정확히 입력해 주세요.")
						.setPositiveButton("확인", new KakaoRetryListener(this)).show();
				return;
			}
			RequestParams params = new RequestParams();
			params.put("mb_id", getPhoneNumber());
			// action_type "sms_send" is an assumed name, as in JoinActivity.
			params.put("action_type", "sms_send");
			ApiClient.post2("member.php", "member", params, new SmsLimitResponseHandler(this));
		} else if (id == R.id.button_sms_verify) {
			RequestParams params = new RequestParams();
			params.put("mb_id", getPhoneNumber());
			params.put("key", keyEdit.getText().toString());
			// action_type "sms_verify" is an assumed name, as in JoinActivity.
			params.put("action_type", "sms_verify");
			ApiClient.post2("member.php", "member", params, new KakaoVerifyResultHandler(this));
		} else if (id == R.id.button_kakao_join) {
			join();
		}
	}

	void join() {
		if (!smsVerified) {
			focusView = keyEdit;
			new AlertDialog.Builder(this)
					.setTitle(R.string.app_name).setIcon(R.drawable.logo_60)
					.setMessage("휴대폰 본인인증을 먼저 해 주세요.")
					.setPositiveButton("확인", new JoinKakaoDismissListener(this)).show();
			return;
		}
		// Only type "c" needs a school; other types may join with schoolCode empty.
		if ("c".equals(memberType) && schoolCode.isEmpty()) {
			focusView = extraInfoEdit;
			new AlertDialog.Builder(this)
					.setTitle(R.string.app_name).setIcon(R.drawable.logo_60)
					.setMessage("학교를 선택해 주세요.")
					.setPositiveButton("확인", new JoinKakaoDismissListener(this)).show();
			return;
		}

		// Final locals let the reply callback see exactly the values sent. Missing Kakao extras
		// are sent as empty strings.
		final String mbId = getPhoneNumber();
		final String name = kakaoNick == null ? "" : kakaoNick;
		RequestParams params = new RequestParams();
		params.put("mb_id", mbId);
		params.put("mb_type", memberType);
		params.put("mb_name", name);
		params.put("kakao_id", kakaoId == null ? "" : kakaoId);
		params.put("mb_img", kakaoThumbnail == null ? "" : kakaoThumbnail);
		params.put("school_code", schoolCode);
		// mb_class is sent exactly as typed, even when empty.
		params.put("mb_class", extraDetailEdit.getText().toString());
		// gcm_id is whatever an earlier step saved in pref, or empty if nothing was saved.
		params.put("gcm_id", pref.getString("gcm_id", ""));
		params.put("mb_platform", "android");
		// Same member.php "reg" call as JoinPhoneActivity_profile, with the Kakao fields added.
		params.put("action_type", "reg");
		ApiClient.post2("member.php", "member", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					String status = response.getString("status");
					if (status.equals("COMPLETE")) {
						editor.putString("mb_id", mbId);
						editor.putString("mb_name", name);
						editor.putString("mb_type", memberType);
						// school_code is written only when a school was chosen; otherwise an
						// earlier saved value is left as it was.
						if (!schoolCode.isEmpty()) editor.putString("school_code", schoolCode);
						// commit writes synchronously before the screens are closed and
						// sotong_main starts, so the new screen reads the saved member.
						editor.commit();
						// This closes every tracked screen, including this one. The new activity
						// is started afterwards, so it is added to the emptied stack.
						ActivityStack.getInstance().finishAllActivity();
						startActivity(new Intent(JoinKakaoActivity.this, sotong_main.class));
					} else if (status.equals("DUPLICATION")) {
						// A duplicate number shows a toast and returns to the login type choice
						// with all screens closed. Any other status leaves the form as it is.
						Toast.makeText(getBaseContext(), getString(R.string.join_duplicate), Toast.LENGTH_LONG).show();
						ActivityStack.getInstance().finishAllActivity();
						startActivity(new Intent(JoinKakaoActivity.this, LoginTypeActivity.class));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {}
		});
	}
}
