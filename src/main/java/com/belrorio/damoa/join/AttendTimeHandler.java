/*
 * Reads four time fields from a server JSON reply and stages each non-empty one as a long in
 * JoinActivity's editor. It then applies them together; HTTP failures are ignored.
 */
package com.belrorio.damoa.join;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 서버에서 받은 등교/하교 시간을 환경설정에 저장
 */
class AttendTimeHandler extends JsonHttpResponseHandler{
	final JoinActivity activity;

	AttendTimeHandler(JoinActivity activity){
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response)
	{
		try
		{
			// All four reads come before any put, so a missing key throws JSONException here and
			// nothing is staged.
			String attend_starth	= response.getString("sc_in_bts");
			String attend_endh		= response.getString("sc_in_bte");
			String schoolout_starth	= response.getString("sc_out_bts");
			String schoolout_endh	= response.getString("sc_out_bte");

			// An empty string is skipped, which leaves any earlier value under that key; "8" would
			// be stored as 8L.
			if(!attend_starth.isEmpty()){
				activity.editor.putLong("attend_starh", Long.parseLong(attend_starth));
			}

			if(!attend_endh.isEmpty()){
				activity.editor.putLong("attend_endh", Long.parseLong(attend_endh));
			}

			if(!schoolout_starth.isEmpty()){
				activity.editor.putLong("schoolout_starh", Long.parseLong(schoolout_starth));
			}

			if(!schoolout_endh.isEmpty()){
				activity.editor.putLong("schoolout_endh", Long.parseLong(schoolout_endh));
			}

			// apply() writes asynchronously; until now the puts only sit in the editor.
			activity.editor.apply();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {}
}
