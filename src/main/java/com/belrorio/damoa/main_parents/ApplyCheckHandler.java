/*
 * Reacts to a JSON server reply on behalf of a TraningCheckActivity. When the reply's "result" is
 * "success", it opens TraningApplyActivity in edit mode, passing that screen's TrainingItem and
 * the password typed into its field. Any other result shows a long toast asking the user to check
 * the password.
 */
package com.belrorio.damoa.main_parents;

import android.content.Intent;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

class ApplyCheckHandler extends JsonHttpResponseHandler {
    final TraningCheckActivity activity;

    ApplyCheckHandler(TraningCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            if (response.getString("result").equals("success")) {
                Intent intent = new Intent(this.activity.getApplicationContext(), TraningApplyActivity.class);
                intent.putExtra("detail", this.activity.detail);
                intent.putExtra("type", "edit");
                intent.putExtra("passwd", this.activity.passwordEdit.getText().toString());
                this.activity.startActivity(intent);
            } else {
                Toast.makeText(this.activity.getApplicationContext(), "비밀번호를 확인해주세요", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
