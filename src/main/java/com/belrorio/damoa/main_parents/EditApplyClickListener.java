/*
 * Builds the same idx, phone and password parameters as the delete listener but posts them to the
 * edit endpoint, with ApplyCheckHandler receiving the reply. A blank password field only shows a
 * toast.
 */
package com.belrorio.damoa.main_parents;

import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;

import common.app.ui.util.UiHelper;

import com.belrorio.damoa.util.ApiClient;

class EditApplyClickListener implements View.OnClickListener {

    final TraningCheckActivity activity;

    EditApplyClickListener(TraningCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!UiHelper.isEmpty(activity.passwordEdit, "")) {
            RequestParams editParams = new RequestParams();

            editParams.put("ch_idx", activity.detail.getIdx());
            editParams.put("ch_phone", activity.pref.getString("mb_id", ""));
            editParams.put("ch_passwd", activity.passwordEdit.getText().toString());

            // Only the endpoint and the reply handler differ from the delete flow; the parameter
            // names are identical.
            ApiClient.post("insert_apply_edit.php", "school", editParams, new ApplyCheckHandler(activity));
        } else {
            Toast.makeText(activity.getApplicationContext(), "비밀번호를 입력하세요", Toast.LENGTH_LONG).show();
        }
    }
}
