/*
 * Turns a JSON array of schools into SchoolProfile objects, appends them to the activity's
 * schoolList, and then gives that list to the search adapter.
 */
package com.belrorio.damoa.notice;

import android.widget.Toast;

import com.belrorio.damoa.R;
import com.belrorio.damoa.model.SchoolProfile;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SchoolListResponseHandler extends JsonHttpResponseHandler {
	final SchoolAddActivity activity;

	SchoolListResponseHandler(SchoolAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONArray response) {
		try {
			int cnt = response.length();
			if (cnt > 0) {
				for (int i = 0; i < cnt; i++) {
					// Each element needs logourl, sc_code, sc_name and sc_address. A missing key
					// makes getString throw, and the catch then shows the failure toast.
					JSONObject sc_object = (JSONObject) response
							.getJSONObject(i);
					
					SchoolProfile profile = new SchoolProfile();
					profile.setSchoolLogo(sc_object.getString("logourl"));
					profile.setSchoolCode(sc_object.getString("sc_code"));
					profile.setSchoolName(sc_object.getString("sc_name"));											
					profile.setAddress(sc_object.getString("sc_address"));
					
					// Entries are appended without clearing, so earlier entries stay in the list.
					activity.schoolList.add(profile);
				} // for

			}// if
			// This also runs for an empty array. It is skipped if parsing fails partway, even
			// though the earlier elements were already added.
			activity.searchAdapter.addAllList(activity.schoolList);
		} catch (JSONException e1) {
			e1.printStackTrace();
			Toast.makeText(activity.getBaseContext(), activity.getString(R.string.fail_load_school), Toast.LENGTH_SHORT).show();

		}
	}
}
