/*
 * When the school field is pressed, opens SchoolSelectActivity for a result; the activity's result
 * handling must match request code 1001.
 */
package com.belrorio.damoa.join;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.belrorio.damoa.R;
import com.belrorio.damoa.common.SchoolSelectActivity;

/**
 * 학교 입력란을 누르면 학교 선택 화면을 띄움
 */
class SchoolSelectTouchListener implements View.OnTouchListener {
	final JoinKakaoActivity activity;

	SchoolSelectTouchListener(JoinKakaoActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event){
		// Only ACTION_DOWN starts the screen, so one touch gesture opens it once rather than again
		// on each move or up event.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			Intent intent = new Intent(activity.getBaseContext(), SchoolSelectActivity.class);
			activity.startActivityForResult(intent, 1001);
			activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
		event.getAction();
		// Returning false leaves the event unconsumed, so the view still handles it as usual.
		return false;
	}
}
