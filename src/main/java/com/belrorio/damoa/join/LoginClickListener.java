/*
 * Validates LoginActivity's form, then posts the id, password and stored gcm_id to login_check.php
 * and routes the reply by its JSON shape. An array reply means a successful login: its first
 * object is committed to shared preferences, activityManager finishes the open activities, and the
 * tutorial or main screen starts. An object reply with a false result offers to open the terms
 * screen to join. Every failure callback dismisses the progress dialog and shows the login-failed
 * toast.
 */
package com.belrorio.damoa.join;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.belrorio.damoa.R;
import com.belrorio.damoa.main.MainActivity;
import com.belrorio.damoa.tutorial.TutorialActivity;
import com.belrorio.damoa.util.ApiClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LoginClickListener implements View.OnClickListener {
	final LoginActivity activity;

	LoginClickListener(LoginActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final String id 		= activity.idEdit.getText().toString();
		final String password 	= activity.passwordEdit.getText().toString();

		// Both the id and the password must be 6 to 12 characters inclusive. "abc12" (5
		// characters) fails here: only the id warning toast shows and no request is made.
		if(id.length() >= 6 && id.length() <= 12){
			if(password.length() >= 6 && password.length() <= 12){

				// The progress dialog is stored on the activity so every callback below can
				// dismiss it; setCancelable(true) lets the back key close it, though nothing here
				// cancels the request.
				activity.progressDialog = ProgressDialog.show(activity, "", "로그인 처리 중입니다.", true);
				activity.progressDialog.setCancelable(true);

				final RequestParams requestParams = new RequestParams();
				requestParams.put("mb_id", id);
				requestParams.put("mb_password", password);
				// If no gcm_id has been saved yet, an empty string is sent.
				requestParams.put("gcm_id",  activity.pref.getString("gcm_id", ""));

				// JsonHttpResponseHandler chooses the callback by the body's JSON type: an array
				// goes to the first onSuccess, an object to the second.
				ApiClient.post("login_check.php", "member", requestParams, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONArray response)
					{
						activity.progressDialog.dismiss();

						try
						{
							// Only index 0 is read. An empty array or a missing field throws
							// JSONException before commit() is reached and ends in the
							// login-failed toast.
							JSONObject jsonObject = response.getJSONObject(0);
							activity.editor.putString("mb_id",    		jsonObject.getString("mb_id"));
							activity.editor.putString("mb_name",  		jsonObject.getString("mb_name"));
							activity.editor.putString("mb_type",  		jsonObject.getString("mb_type"));
							activity.editor.putString("mb_code",  		jsonObject.getString("mb_code"));
							activity.editor.putString("mb_img",    	 	jsonObject.getString("mb_img"));
							// The server field mb_school is stored under the key mb_school_name.
							activity.editor.putString("mb_school_name",	jsonObject.getString("mb_school"));
							activity.editor.putString("school_code", 	jsonObject.getString("school_code"));
							activity.editor.putString("mb_grade", 		jsonObject.getString("mb_grade"));
							activity.editor.putString("mb_class", 		jsonObject.getString("mb_class"));
							activity.editor.putString("mb_email", 		jsonObject.getString("mb_email"));
							activity.editor.putBoolean("is_login", true);
							activity.editor.putInt("login_select", 1);

							//*****************************************************
							// shared preference에 저장함
							//*****************************************************
							activity.editor.commit();

							activity.activityManager.finishAllActivity();

							// checkShowTutorial() alone picks between TutorialActivity and
							// MainActivity.
							if (activity.checkShowTutorial()) {
								activity.startActivity(new Intent(activity, TutorialActivity.class));
							} else {
								activity.startActivity(new Intent(activity, MainActivity.class));
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();

							Toast.makeText(activity.getBaseContext(), activity.getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response)
					{
						activity.progressDialog.dismiss();
						try
						{
							// Only a false result opens the dialog; a true result in object form
							// just closes the progress dialog.
							boolean getResult = response.getBoolean("result");
							if(!getResult){
								new AlertDialog.Builder(activity)
										.setTitle(activity.getString(R.string.app_name))
										.setIcon(R.drawable.logo_60)
										.setMessage(R.string.login_failed1)
										.setPositiveButton(activity.getString(R.string.positive), new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which){
												// The positive button opens TermsCheckActivity, the
												// same screen OpenTermsListener opens. The negative
												// button's null listener simply closes the dialog.
												Intent intent = new Intent(activity.getBaseContext(), TermsCheckActivity.class);
												activity.startActivity(intent);
												activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
											}
										})
										.setNegativeButton(activity.getString(R.string.negative), null).show();;
							}
						}
						catch (JSONException e)
						{
							// A missing or non-boolean result is only logged, and the user sees
							// nothing beyond the closed progress dialog.
							e.printStackTrace();
						}

					}

					// Three onFailure overloads cover a plain-text, object or array error body,
					// and all three do the same thing.
					@Override
					public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable)
					{
						activity.progressDialog.dismiss();
						Toast.makeText(activity.getBaseContext(), activity.getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
					{
						activity.progressDialog.dismiss();
						Toast.makeText(activity.getBaseContext(), activity.getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse)
					{
						activity.progressDialog.dismiss();
						Toast.makeText(activity.getBaseContext(), activity.getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
					}
				});

			}else{
				Toast.makeText(activity.getBaseContext(), activity.getString(R.string.join_warn_pass), Toast.LENGTH_SHORT).show();
			}
		}else {
			Toast.makeText(activity.getBaseContext(), activity.getString(R.string.join_warn_id), Toast.LENGTH_SHORT).show();
		}
	}
}
