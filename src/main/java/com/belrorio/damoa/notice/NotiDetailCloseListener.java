package com.belrorio.damoa.notice;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belrorio.damoa.sotong_main;

class NotiDetailCloseListener implements View.OnClickListener {
	final NotiDetailAtivity activity;

	NotiDetailCloseListener(NotiDetailAtivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Opened from a push (isPush reads the extras the push callers put): the main screen is
		// started instead. Otherwise the current item goes back as the "detail" result.
		if(activity.isPush())
        {
			activity.startActivity(new Intent(activity.getApplicationContext(), sotong_main.class));
        }else{
			Intent intent = new Intent();
			intent.putExtra("detail",activity.noticeItem);
			activity.setResult(Activity.RESULT_OK,intent);
        }
		activity.finish();		
	}

}
