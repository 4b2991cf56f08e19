/*
 * Response handler for the sent-requests query started in FamilyRequestFragment.onResume. It reads
 * the fragment's package-visible fields directly: it appends each returned member to
 * fragment.requests, gives that list to the adapter and reports the size to the listener.
 * Responses shaped as objects are only logged.
 */
package com.belrorio.damoa.family;

import android.util.Log;

import com.belrorio.damoa.model.FamilyMember;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FamilyRequestResponseHandler extends JsonHttpResponseHandler {

    final FamilyRequestFragment fragment;

    FamilyRequestResponseHandler(FamilyRequestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        try {
            Log.e("response",response.toString());
            FamilyMember temp;
            int entryNumber = response.length();
            // An empty array leaves the list, adapter and count untouched.
            if(entryNumber > 0) {
                for(int i = 0 ; i < entryNumber ; i++){
                    JSONObject jsonObject = response.getJSONObject(i);

                    temp = new FamilyMember();
                    temp.setFamUserId(jsonObject.getString("mb_id"));
                    temp.setFamName(jsonObject.getString("mb_name"));
                    temp.setImageUrl(jsonObject.getString("mb_img"));
                    temp.setRelationStatus(jsonObject.getInt("status"));

                    fragment.requests.add(temp);
                }
                if(fragment.requests.size() > 0){
                    // Passes the fragment's own list, so from here on the adapter and fragment
                    // share one list object.
                    fragment.adapter.addAllList(fragment.requests);
                }

                // Null after the fragment detaches.
                if(fragment.listener != null) {
                    fragment.listener.update_request_count(fragment.requests.size());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject responseObj) {
        try {
            Log.e("response",responseObj.toString());
            responseObj.getString("result").equalsIgnoreCase("none");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
