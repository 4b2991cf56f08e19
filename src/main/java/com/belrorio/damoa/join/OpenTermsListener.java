/*
 * Click handler on LoginActivity that opens TermsCheckActivity with no extras, so the terms screen
 * starts a plain join, with a slide-in transition.
 */
package com.belrorio.damoa.join;

import android.content.Intent;
import android.view.View;

import com.belrorio.damoa.R;

class OpenTermsListener implements View.OnClickListener {
	final LoginActivity activity;

	OpenTermsListener(LoginActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v){
		Intent intent = new Intent(activity.getBaseContext(), TermsCheckActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}
}
