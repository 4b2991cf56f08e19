/*
 * Click handler that puts the activity's detail object under "detail" in a result Intent, sets it
 * with code -1 (RESULT_OK) and finishes the activity.
 */
package com.belrorio.damoa.main_parents;

import android.content.Intent;
import android.view.View;

class ReturnResultClickListener implements View.OnClickListener {

    final TraningDetailActivity activity;

    ReturnResultClickListener(TraningDetailActivity traningDetailActivity) {
        this.activity = traningDetailActivity;
    }

    public void onClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("detail", activity.detail);
        activity.setResult(-1, intent);
        activity.finish();
    }
}
