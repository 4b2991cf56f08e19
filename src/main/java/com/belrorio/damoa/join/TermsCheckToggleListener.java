/*
 * Click handler for the all-agree box: it copies that box's state to the four term boxes of
 * TermsCheckActivity and recolours the confirm button to match.
 */
package com.belrorio.damoa.join;

import android.view.View;

import com.belrorio.damoa.R;

/**
 * "전체 동의" 체크에 따라 모든 약관 체크를 같은 상태로 바꾸고 확인 버튼 색을 맞춤
 */
class TermsCheckToggleListener implements View.OnClickListener {
	final TermsCheckActivity activity;

	TermsCheckToggleListener(TermsCheckActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v){
		// A CheckBox has already toggled by the time its click listener runs, so this is the new
		// state.
		boolean checked = activity.allTermsCheck.isChecked();
		activity.terms3Check.setChecked(checked);
		activity.terms4Check.setChecked(checked);
		activity.terms10Check.setChecked(checked);
		activity.terms11Check.setChecked(checked);
		activity.confirmButton.setBackgroundColor(activity.getApplicationContext().getResources()
				.getColor(checked ? R.color.color_primary_dark : R.color.davygrey));
	}
}
