/*
 * Turns the server's JSON array into AppInfo items and sorts each one into the fragment's two
 * groups by whether its package has a launch intent on this device. It writes directly into the
 * fragment's lists and map, then notifies the adapter once and expands both groups. It relies on
 * the fragment's onResume having cleared those lists first, otherwise items would pile up across
 * requests.
 */
package com.belrorio.damoa.main;

import android.content.Intent;

import com.belrorio.damoa.model.AppInfo;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FavoriteResponseHandler extends JsonHttpResponseHandler {

	final FavoriteFragment fragment;
	
	FavoriteResponseHandler(FavoriteFragment fragment){
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONArray response) {
		try{
        	for(int i=0; i<response.length(); i++) {
        		JSONObject jObject = response.getJSONObject(i);
        		
        		AppInfo appInfo = new AppInfo();
        		appInfo.setAppName(jObject.getString("app_name"));
        		// The android_url value is used as the package name, both for the install check
        		// and for the fragment's launch and market intents.
        		appInfo.setAppUrl(jObject.getString("android_url"));
        		appInfo.setAppDesc(jObject.getString("app_desc"));
        		appInfo.setImageUrl(jObject.getString("app_image"));
      
        		// 설치된 앱은 사용 중 그룹, 아니면 추가 기능 그룹
        		Intent intent = fragment.packageManager.getLaunchIntentForPackage(jObject.getString("android_url"));
                if(intent!=null){
                	fragment.usingList.add(appInfo);
                	// put runs on every match but always stores the same list object, so the map
                	// gets its key the first time this group receives an item.
                	fragment.childMap.put(fragment.groupNames.get(0), fragment.usingList);
               
                } else{
                	fragment.additiveList.add(appInfo);
                	fragment.childMap.put(fragment.groupNames.get(1), fragment.additiveList);
                }
        		
        	} 	
        	

    		
        	// This runs once, after the whole array has been sorted.
        	fragment.adapter.notifyDataSetChanged();
            fragment.expandableListView.expandGroup(0);
            fragment.expandableListView.expandGroup(1, true);
            
		} catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		if(responseString.equalsIgnoreCase("none")){
		}
	}
	
}
