/*
 * Entry screen of the join flow with two buttons: one opens LoginActivity, the other starts
 * sign-up at TermsCheckActivity, and both screens slide in from the right.
 */
package com.belrorio.damoa.join;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;

/**
 * 로그인 방법 선택: 아이디/비밀번호 로그인 또는 휴대폰 번호로 회원가입(약관 동의부터)
 */
public class LoginTypeActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_type);
		Toolbar toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
		setSupportActionBar(toolbar);

		((Button) findViewById(R.id.btn_login_id)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_join_phone)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Only the two buttons above are wired to this listener, so any id other than btn_login_id
		// means the phone-join button.
		if (v.getId() == R.id.btn_login_id) {
			intent = new Intent(this, LoginActivity.class);
		} else {
			intent = new Intent(this, TermsCheckActivity.class);
		}
		startActivity(intent);
		// The transition is set right after startActivity so it applies to this launch; this
		// screen is not finished and stays on the back stack.
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}
}
