/*
 * Parses the server's school list reply into SchoolProfile objects, appends them to the activity's
 * schools list and then hands that list to the activity's adapter.
 */
package com.belrorio.damoa.common;

import android.widget.Toast;

import com.belrorio.damoa.R;
import com.belrorio.damoa.model.SchoolProfile;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SchoolListHandler extends JsonHttpResponseHandler {

    final SchoolSelectActivity activity;
    SchoolListHandler(SchoolSelectActivity activity){
        this.activity = activity;
    }

    /**
     * Each element must carry logourl, sc_name, sc_address and sc_code. A missing key throws,
     * which skips the adapter update and shows a load failure toast, while profiles parsed before
     * the bad element stay in the activity's list.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

        try{
            int len = response.length();
            if(len > 0){
                for(int i = 0; i < len; i++){
                    JSONObject obj = response.getJSONObject(i);
                    SchoolProfile profile = new SchoolProfile();
                    profile.setSchoolLogo(obj.getString("logourl"));
                    profile.setSchoolName(obj.getString("sc_name"));
                    profile.setAddress(obj.getString("sc_address"));
                    profile.setSchoolCode(obj.getString("sc_code"));
                    activity.schools.add(profile);
                }
            }

            // Runs even for an empty array, so the adapter is reset to the current list on every
            // parsed reply.
            activity.adapter.addAllList(activity.schools);

        }catch (JSONException e){
            e.printStackTrace();
            Toast.makeText(activity.getBaseContext(), R.string.fail_load_school, Toast.LENGTH_SHORT).show();
        }
    }

}
