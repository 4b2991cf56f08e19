/*
 * Fills the apply form of a TraningApplyActivity from the first object of a JSON array reply. Its
 * "idx" becomes the activity's applyIdx, and its name, school, grade and gender are copied into
 * the form widgets.
 */
package com.belrorio.damoa.main_parents;

import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ApplyInfoResponseHandler extends JsonHttpResponseHandler {

    final TraningApplyActivity activity;

    ApplyInfoResponseHandler(TraningApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        try {
            // Only element 0 is read. An empty array throws JSONException, which is caught below
            // and leaves the form unchanged.
            JSONObject jsonObject = response.getJSONObject(0);
            Log.e("fsafas", jsonObject.toString());

            String checkIdx = jsonObject.getString("idx");
            // An empty "idx" counts as a failed load, so no field is touched and only a toast is
            // shown.
            if (!checkIdx.isEmpty()) {
                activity.applyIdx = checkIdx;
                activity.nameEdit.setText(jsonObject.getString("ch_name"));
                activity.schoolEdit.setText(jsonObject.getString("sc_name"));
                // The school code is kept in the hint rather than the text, so it stays alongside
                // the visible school name.
                activity.schoolEdit.setHint(jsonObject.getString("sc_code"));
                activity.grade = jsonObject.getInt("ch_grade");
                // Grade is 1-based and spinner positions are 0-based, so grade 3 selects position
                // 2. On the next line, a ch_gender of 1 checks manRadio and any other value checks
                // womanRadio.
                activity.gradeSpinner.setSelection(activity.grade - 1);
                ((jsonObject.getInt("ch_gender") == 1 ? activity.manRadio : activity.womanRadio)).setChecked(true);
            } else {
                Toast.makeText(activity.getBaseContext(), "불러오기에 실패했습니다.", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
