/*
 * Opens SchoolSelectActivity from TraningApplyActivity with a type extra of traning and waits for
 * it to return a result.
 */
package com.belrorio.damoa.main_parents;

import android.content.Intent;
import android.view.View;

import com.belrorio.damoa.common.SchoolSelectActivity;

class OpenSchoolSelectListener implements View.OnClickListener {
    final TraningApplyActivity activity;

    OpenSchoolSelectListener(TraningApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.getApplicationContext(), SchoolSelectActivity.class);
        intent.putExtra("type", "traning");
        // The selection comes back to the activity's onActivityResult under request code 0.
        activity.startActivityForResult(intent, 0); //선택한 학교를 결과로 돌려받는다.

        return;
    }
}
