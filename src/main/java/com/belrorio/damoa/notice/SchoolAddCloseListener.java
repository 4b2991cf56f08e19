/*
 * Closes the school-add screen, but starts the main screen first when the preference reinstall_app
 * equals 1.
 */
package com.belrorio.damoa.notice;

import android.content.Intent;
import android.view.View;

import com.belrorio.damoa.sotong_main;

class SchoolAddCloseListener implements View.OnClickListener {
	final SchoolAddActivity activity;

	SchoolAddCloseListener(SchoolAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
        // A missing key reads as 0, so only closing happens.
        if(activity.pref.getInt("reinstall_app",0)==1) {
            Intent intent = new Intent(activity, sotong_main.class);
            activity.startActivity(intent);
        }
        activity.finish();		
	}

}
