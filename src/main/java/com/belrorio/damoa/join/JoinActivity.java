/*
 * Sign-up screen for a phone number. The number is sent to request an SMS code, the code is sent
 * back to be checked, and only then does the join button request attendance times and move on to
 * the profile step. Network replies go to separate handler classes that receive this activity. A
 * start that came from a Kakao login is passed straight to JoinKakaoActivity instead.
 */
package com.belrorio.damoa.join;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.JoinPhoneActivity_profile;
import com.belrorio.damoa.R;
import com.belrorio.damoa.util.ApiClient;
import com.belrorio.damoa.util.CommonUtil;
import com.loopj.android.http.RequestParams;

/**
 * 휴대폰 번호 회원가입: 인증 문자 발송(SmsSendResponseHandler), 인증번호 확인(VerifyResultHandler),
 * 인증 후 가입 버튼으로 등하교 시간(AttendTimeHandler)을 받고 프로필 단계(JoinPhoneActivity_profile)로 이동
 */
public class JoinActivity extends BaseActivity implements View.OnClickListener {

	EditText						phoneEdit, editKey;
	Button							smsButton, keyConfirmView, joinButton;
	View							focusView;
	boolean							smsVerified = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 카카오 로그인으로 들어온 경우 카카오 가입 화면으로 넘김
		if (getIntent().getBooleanExtra("kakao_login", false)) {
			Intent intent = new Intent(this, JoinKakaoActivity.class);
			intent.putExtras(getIntent());
			startActivity(intent);
			finish();
			return;
		}

		setContentView(R.layout.activity_join);
		Toolbar toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
		setSupportActionBar(toolbar);

		phoneEdit = (EditText) findViewById(R.id.edit_phone);
		// The watcher inserts separators while the user types, and getPhoneNumber strips them out
		// again.
		phoneEdit.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
		smsButton = (Button) findViewById(R.id.btn_sms_send);
		editKey = (EditText) findViewById(R.id.edit_key);
		keyConfirmView = (Button) findViewById(R.id.btn_key_confirm);
		joinButton = (Button) findViewById(R.id.btn_join);

		smsButton.setOnClickListener(this);
		keyConfirmView.setOnClickListener(this);
		joinButton.setOnClickListener(this);

		// 인증 전에는 숨김. SmsSendResponseHandler가 표시함
		editKey.setVisibility(View.GONE);
		keyConfirmView.setVisibility(View.GONE);
		// 인증 성공 전에는 가입 버튼을 누를 수 없음. VerifyResultHandler가 풀어줌
		joinButton.setBackgroundColor(getResources().getColor(R.color.davygrey));
		// setOnClickListener above turns clickable back on, so this call must come after it. Even
		// if the button becomes clickable, the smsVerified check in onClick still blocks a join.
		joinButton.setClickable(false);
	}

	String getPhoneNumber() {
		// Example: "010-1234-5678" and "010 1234 5678" both become "01012345678", which is the
		// form sent as mb_id.
		return phoneEdit.getText().toString().replace("-", "").replace(" ", "");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_sms_send) {
			// Validation checks the typed text with its separators, while the requests send the
			// stripped number.
			if (!CommonUtil.isValidCellPhoneNumber(phoneEdit.getText().toString())) {
				// focusView records which field the alert is about.
				focusView = phoneEdit;
				new AlertDialog.Builder(this)
						.setTitle(R.string.app_name).setIcon(R.drawable.logo_60)
						.setMessage("휴대폰 번호를 정확히 입력해 주세요.")
						.setPositiveButton("확인", new JoinActivityRetryListener(this)).show();
				return;
			}
			RequestParams params = new RequestParams();
			params.put("mb_id", getPhoneNumber());
			// action_type "sms_send" is an assumed name: the code names no SMS request.
			params.put("action_type", "sms_send");
			ApiClient.post2("member.php", "member", params, new SmsSendResponseHandler(this));
		} else if (id == R.id.btn_key_confirm) {
			RequestParams params = new RequestParams();
			params.put("mb_id", getPhoneNumber());
			params.put("key", editKey.getText().toString());
			// action_type "sms_verify" is an assumed name: the code names no verify request.
			params.put("action_type", "sms_verify");
			ApiClient.post2("member.php", "member", params, new VerifyResultHandler(this));
		} else if (id == R.id.btn_join) {
			if (!smsVerified) {
				focusView = editKey;
				new AlertDialog.Builder(this)
						.setTitle(R.string.app_name).setIcon(R.drawable.logo_60)
						.setMessage("휴대폰 본인인증을 먼저 해 주세요.")
						.setPositiveButton("확인", new JoinActivityDismissListener(this)).show();
				return;
			}
			RequestParams params = new RequestParams();
			params.put("mb_id", getPhoneNumber());
			// action_type "attend_time" is an assumed name: the code names no request for the
			// school times that AttendTimeHandler stores.
			params.put("action_type", "attend_time");
			// The request is only sent here. The profile screen starts at once without waiting for
			// the reply, and this screen stays open underneath it.
			ApiClient.post2("member.php", "member", params, new AttendTimeHandler(this));

			Intent intent = new Intent(this, JoinPhoneActivity_profile.class);
			intent.putExtra("mb_id", getPhoneNumber());
			startActivity(intent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// This runs after every finish, including the Kakao redirect, so leaving always slides out
		// in the opposite direction from the forward transition.
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
}
