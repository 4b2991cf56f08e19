/*
 * Turns the school-list response, a JSON array, into `SchoolInfo` records and hands them to the
 * activity's adapter. Each object's seven string keys are copied into a new record. The record is
 * appended to both `schoolList` and `allSchools`, which `loadSchools` must have freshly created
 * before the request. The first list becomes the shown rows, and the second becomes the adapter's
 * filter backup.
 */
package com.belrorio.damoa.schoolinfo;

import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SchoolListCallback extends JsonHttpResponseHandler {

    final SchoolInfoActivity activity;

    SchoolListCallback(SchoolInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
        Log.e("하하하하", jsonArray.toString());

        try {

            int num = jsonArray.length();

            if (num > 0) {

                SchoolInfo info;
                JSONObject schoolInfo;

                for (int i = 0; i < num; i++) {
                    schoolInfo = jsonArray.getJSONObject(i);
                    info = new SchoolInfo();

                    // `getString` throws `JSONException` if a key is missing. Parsing then stops
                    // at that object. Earlier records stay in the activity lists but never reach
                    // the adapter, and `dataLoaded` stays false.
                    info.setIdx(schoolInfo.getString("idx"));
                    info.setSc_name(schoolInfo.getString("sc_name"));
                    info.setSc_address(schoolInfo.getString("sc_address"));
                    info.setSc_code(schoolInfo.getString("sc_code"));
                    info.setSc_tel(schoolInfo.getString("sc_tel"));
                    info.setSc_homepage(schoolInfo.getString("sc_homepage"));
                    info.setSc_type(schoolInfo.getString("sc_type"));
                    activity.schoolList.add(info);
                    activity.allSchools.add(info);
                }

                // Both lists hold the same objects: one feeds the visible rows, and the other is
                // kept as the search backup.
                activity.adapter.addData(activity.schoolList);
                activity.adapter.addAllList(activity.allSchools);
            }

            // An empty array still marks the data as loaded, just with no rows.
            activity.dataLoaded = true;

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
