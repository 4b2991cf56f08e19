/*
 * Login screen for an ID and password. The login button and the join link hand their work to
 * listener classes that receive this activity.
 */
package com.belrorio.damoa.join;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.belrorio.damoa.ActivityStack;
import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;

/**
 * 아이디/비밀번호 로그인 화면. 로그인은 LoginClickListener, 회원가입 링크는 OpenTermsListener가 처리
 */
public class LoginActivity extends BaseActivity {

	EditText						idEdit, passwordEdit;
	ProgressDialog					progressDialog;
	ActivityStack					activityManager = ActivityStack.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		Toolbar toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
		setSupportActionBar(toolbar);

		idEdit = (EditText) findViewById(R.id.edit_login_id);
		passwordEdit = (EditText) findViewById(R.id.edit_login_password);

		Button loginButton = (Button) findViewById(R.id.btn_login);
		loginButton.setOnClickListener(new LoginClickListener(this));

		TextView joinView = (TextView) findViewById(R.id.text_join);
		joinView.setOnClickListener(new OpenTermsListener(this));
	}

	/**
	 * 튜토리얼을 아직 보지 않았으면 표시 여부를 저장하고 true (sotong_main.tutorial과 같은 "tutorial" 값)
	 */
	boolean checkShowTutorial() {
		// The flag is saved before true is returned, so only the first call ever returns true, and
		// this holds across launches because commit persists it.
		if (!pref.getBoolean("tutorial", false)) {
			editor.putBoolean("tutorial", true).commit();
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing when the activity is destroyed would leak its window, so it is
		// dismissed first. The null check covers a session in which no dialog was ever opened.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
}
