/*
 * Sends a delete request for the application shown in a TraningCheckActivity once the password
 * field is filled. It posts the record idx, the saved "mb_id" preference as the phone, and the
 * typed password. CancelApplyHandler handles the reply.
 */
package com.belrorio.damoa.main_parents;

import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;

import common.app.ui.util.UiHelper;

import com.belrorio.damoa.util.ApiClient;

class DeleteApplyClickListener implements View.OnClickListener {

    final TraningCheckActivity activity;

    DeleteApplyClickListener(TraningCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A blank password shows a toast and sends nothing to the server.
        if (!UiHelper.isEmpty(activity.passwordEdit, ""))
        {
            RequestParams deletedParams = new RequestParams();

            deletedParams.put("ch_idx", activity.detail.getIdx());
            // The phone value comes from the saved "mb_id" preference and falls back to an empty
            // string if it is not stored.
            deletedParams.put("ch_phone", activity.pref.getString("mb_id", ""));
            deletedParams.put("ch_passwd", activity.passwordEdit.getText().toString());

            ApiClient.post("insert_apply_delete.php", "school", deletedParams, new CancelApplyHandler(activity));
        } else {
            Toast.makeText(activity.getApplicationContext(), "비밀번호를 입력하세요", Toast.LENGTH_LONG).show();
        }
    }
}
