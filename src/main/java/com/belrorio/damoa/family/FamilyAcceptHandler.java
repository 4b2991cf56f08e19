/*
 * Turns the server's accept list reply into FamilyMember entries on the owning fragment and
 * reports their count to the fragment's listener.
 */
package com.belrorio.damoa.family;

import com.belrorio.damoa.model.FamilyMember;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FamilyAcceptHandler extends JsonHttpResponseHandler {
    final FamilyAcceptFragment owner;
    FamilyAcceptHandler(FamilyAcceptFragment owner){
        this.owner = owner;
    }

    /**
     * Each element needs mb_id, mb_name and mb_img. A missing key stops parsing and leaves the
     * adapter and the count unchanged for this reply.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

        try{
            int len = response.length();

            if(len > 0){

                for(int i = 0; i < len; i++){

                    JSONObject obj = response.getJSONObject(i);
                    FamilyMember profile = new FamilyMember();
                    profile.setFamUserId(obj.getString("mb_id"));
                    profile.setFamName(obj.getString("mb_name"));
                    profile.setImageUrl(obj.getString("mb_img"));

                    owner.acceptedUsers.add(profile);
                }
            }

            // The adapter only gets the list when it has entries, but the count is reported even
            // when it is zero, provided the fragment still holds a listener.
            if(owner.acceptedUsers.size() > 0) {
                owner.adapter.addAllList(owner.acceptedUsers);
            }
            if(owner.listener != null) {
                owner.listener.update_accept_count(owner.acceptedUsers.size());
            }

        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * A JSON object reply is read for its result field, and no branch changes the list or the
     * count.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try{
            if(response.getString("result").equalsIgnoreCase("none")){

            }

        }catch (JSONException e){
            e.printStackTrace();
        }
    }
}
