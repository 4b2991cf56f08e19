/*
 * Passes the tapped share button on to the activity's share method with the item currently shown.
 */
package com.belrorio.damoa.notice;

import android.view.View;

class ShareButtonListener implements View.OnClickListener {
	final NotiDetailAtivity activity;

	ShareButtonListener(NotiDetailAtivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.share(activity.noticeItem);
	}

}
