/*
 * Keeps JoinKakaoActivity's memberType in step with the checked radio button, and shows or hides
 * the extra-info inputs to match.
 */
package com.belrorio.damoa.join;

import android.view.View;
import android.widget.RadioGroup;

import com.belrorio.damoa.R;

/**
 * 회원 유형 선택에 따라 추가 입력란을 표시하거나 숨김
 */
class JoinTypeChangeListener implements RadioGroup.OnCheckedChangeListener {
	final JoinKakaoActivity activity;

	JoinTypeChangeListener(JoinKakaoActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId){
		// radioButton1 and radioButton3 both map to "p"; any other checked id maps to "c".
		if(checkedId == R.id.radioButton1 || checkedId == R.id.radioButton3) {
			activity.memberType = "p";
			activity.extraInfoLayout.setVisibility(View.GONE);
			// The hidden fields are cleared, so switching back to "c" shows them empty.
			activity.extraInfoEdit.setText("");
			activity.extraDetailEdit.setText("");
		}else {
			activity.memberType = "c";
			activity.extraInfoLayout.setVisibility(View.VISIBLE);
			activity.extraInfoView.setVisibility(View.VISIBLE);
		}
	}
}
