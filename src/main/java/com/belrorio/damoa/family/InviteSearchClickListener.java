/*
 * Handler for the invite-search button on InviteSearchActivity. It reads the phone field, strips
 * dashes and posts a "search" request, showing the progress bar until a response arrives. An
 * object response with result "none" shows the no-result message. An array response fills the
 * result card from its first member and rewires the send button to invite that member. Any failure
 * hides the progress bar and shows a toast.
 */
package com.belrorio.damoa.family;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.belrorio.damoa.R;
import com.belrorio.damoa.util.ApiClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class InviteSearchClickListener implements View.OnClickListener {
    final InviteSearchActivity activity;

    InviteSearchClickListener(InviteSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RequestParams param = new RequestParams();
        // Overwritten below whenever the input is non-empty.
        param.put("query","");
        /* 이건 무조건 폰번호 입력해서 검색하는 것임 */
        if(activity.phoneInput.getText().toString().isEmpty()){
            return;
        } else {
            // Dashes are removed, so "010-1234-5678" is sent as "01012345678".
            param.put("query",activity.phoneInput.getText().toString().replaceAll("-",""));
            param.put("type","phone");
        }
        param.put("action_type","search");

        // Every callback below hides this again, including the JSON error paths.
        activity.progressBar.setVisibility(View.VISIBLE);
        ApiClient.post2("family.php","member",param, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                activity.progressBar.setVisibility(View.GONE);
                try {
                    String responseTag = response.getString("result");
                    // An object result other than "none" only hides the progress bar and leaves
                    // the previous result visible.
                    if (responseTag.equalsIgnoreCase("none")){
                        activity.searchTextView.setText(R.string.no_search_result);
                        activity.searchTextView.setVisibility(View.VISIBLE);
                        activity.resultLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    activity.progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                activity.progressBar.setVisibility(View.GONE);
                Toast.makeText(activity.getBaseContext(), "검색에 실패했습니다.", Toast.LENGTH_SHORT).show();
                Log.e("신청",String.valueOf(errorResponse));
           }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                activity.progressBar.setVisibility(View.GONE);
                Toast.makeText(activity.getBaseContext(), "검색에 실패했습니다.", Toast.LENGTH_SHORT).show();
                Log.e("신청",String.valueOf(errorResponse));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                activity.progressBar.setVisibility(View.GONE);
                Toast.makeText(activity.getBaseContext(), "검색에 실패했습니다.", Toast.LENGTH_SHORT).show();
                Log.e("신청",String.valueOf(throwable));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                activity.progressBar.setVisibility(View.GONE);
                try {
                    // Only the first match is used; an empty array throws here and is caught
                    // below.
                    JSONObject jsonObject = response.getJSONObject(0);
                    activity.nickView.setText(jsonObject.getString("mb_name"));
                    activity.imageLoader.displayImage(activity.decryptedParam + jsonObject.getString("mb_img"),
                            activity.profileImage, activity.displayOptions,null);
                    // Both fields take the found member's mb_id, and the send button below reads
                    // them when clicked.
                    activity.pendingPhone = jsonObject.getString("mb_id");
                    activity.lastQuery = jsonObject.getString("mb_id");
                    // Re-registered on each successful search, so the button always targets the
                    // latest result.
                    activity.sendButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A case-insensitive match with the member's own stored id blocks
                            // inviting oneself.
                            if (activity.pendingPhone.equalsIgnoreCase(activity.pref.getString("mb_id",""))) {
                                Toast.makeText(activity.getBaseContext(),
                                        activity.getString(R.string.cant_invite_self), Toast.LENGTH_SHORT).show();
                            } else {
                                activity.doInviteUser(activity.pendingPhone.replaceAll("-", ""), activity.lastQuery);
                            }
                        }
                    });
                    // Swaps the no-result message for the filled result card.
                    activity.searchTextView.setVisibility(View.GONE);
                    activity.resultLayout.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    activity.progressBar.setVisibility(View.GONE);
                }
            }
        });
    }
}
