/*
 * Dispatches taps on the child views of a notice row in SchoolBoardFragment, reading the row's
 * NoticeItem from the fragment's noticeAdapter by position. The school logo or name opens the
 * school's main screen, and the image opens the slider view. The detail, subject or text view
 * reports an "open" action to the server and opens the detail screen for a result. The like and
 * scrap views flip the item's flag, redraw the icon and label in place and pass the new state to
 * updateSocialState; scrap also stores or deletes a local copy keyed by board key. Share and
 * attach taps are handed to fragment dialogs.
 */
package com.belrorio.damoa.main_parents;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belrorio.damoa.R;
import com.belrorio.damoa.SliderDetailActivity;
import com.belrorio.damoa.notice.NoticeItem;
import com.belrorio.damoa.notice.NotiDetailAtivity;
import com.belrorio.damoa.notice.SchoolMain;
import com.belrorio.damoa.sotong.BaseItemAdapter;
import com.belrorio.damoa.sotong.listener.SimpleItemChildClickListener;
import com.belrorio.damoa.util.ApiClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

final class NoticeChildClickListener extends SimpleItemChildClickListener {

    final SchoolBoardFragment fragment;

    NoticeChildClickListener(SchoolBoardFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onSimpleItemChildClick(BaseItemAdapter adapter, View v, int position) {
        LinearLayout layout;
        ImageView icon;
        TextView label;
        int id = v.getId();
        NoticeItem item = (NoticeItem)this.fragment.noticeAdapter.getItem(position);
        // Both flags are captured before any branch runs, and the like and scrap branches read
        // these old values to decide which way to toggle; for example, isLike true means the tap
        // turns the like off.
        boolean isLike = item.getLike();
        boolean isScrap = item.getScrap();
        if((id == R.id.image_school_logo) || (id == R.id.school_name)) {
            Intent school_logo = new Intent(this.fragment.getActivity(), SchoolMain.class);
            school_logo.putExtra("school_logo", item.getSchoolLogo());
            school_logo.putExtra("school_code", item.getSchoolCode());
            school_logo.putExtra("school_name", item.getSchool());
            this.fragment.startActivity(school_logo);
        }
        else if((id == R.id.detail) || (id == R.id.board_subject) || (id == R.id.board_text)) {
            RequestParams params = new RequestParams();
            params.put("mb_id", this.fragment.pref.getString("mb_id", ""));
            params.put("board_key", item.getBoard_key());
            params.put("action_type", "open");
            params.put("board_type", item.getBoardType());
            // The request runs asynchronously and its callbacks only log, so the detail screen
            // below opens at once without waiting for or depending on the server's reply.
            ApiClient.post2("school_board_update.php", "message", params, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.e("abcde", responseString.toString());
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Log.e("abcdefg", String.valueOf(errorResponse));
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    Log.e("노티디테일액티비티", response.toString());
                    response.length();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.e("노티디테일액티비팀ㄴㅇㅁㄴㅇ", response.toString());
                }
            });
            // The tapped position is stored on the fragment before the detail screen starts. The
            // fragment, not its activity, launches it with request code 222, so the result is
            // delivered to the fragment.
            this.fragment.noticeCount = position;
            Intent intent = new Intent(this.fragment.getActivity(), NotiDetailAtivity.class);
            intent.putExtra("detail", item);
            this.fragment.startActivityForResult(intent, 222);

        }
        else {
            if((id == R.id.imageView)||(id == R.id.imageSlider)){
                Intent school_logo = new Intent(this.fragment.getActivity(), SliderDetailActivity.class);
                school_logo.putExtra("content", item);
                school_logo.putExtra("boardtype","noti");
                this.fragment.startActivity(school_logo);


            }
            else if(id == R.id.layout_like) {
                // The like layout must hold the icon as child 0 and the label as child 1; another
                // order makes these casts throw ClassCastException.
                layout = (LinearLayout)v;
                icon = (ImageView)layout.getChildAt(0);
                label = (TextView)layout.getChildAt(1);
                // Turning the like off resets the icon, grays the label and restores the like
                // text. Turning it on only swaps the icon and colors the label green, leaving the
                // text as it is.
                if(isLike) {
                    icon.setImageResource(R.drawable.icon_like);
                    label.setTextColor(ContextCompat.getColor(this.fragment.getActivity(), R.color.color_dark_gray));
                    label.setText(this.fragment.getString(R.string.like));
                    item.setLike(false);
                    this.fragment.updateSocialState(item.getBoard_key(), "IS_LIKE", false);
                }
                else {
                    icon.setImageResource(R.drawable.icon_like_on);
                    label.setTextColor(ContextCompat.getColor(this.fragment.getActivity(), R.color.color_dark_green));

                    item.setLike(true);
                    this.fragment.updateSocialState(item.getBoard_key(), "IS_LIKE", true);
                }
            }
            else if(id == R.id.layout_scrap) {
                // The scrap tap posts to the same update endpoint before touching the row,
                // whichever way the scrap is toggled; the reply is only logged.
                RequestParams params = new RequestParams();
                params.put("mb_id", this.fragment.pref.getString("mb_id", ""));
                params.put("board_key", item.getBoard_key());
                params.put("action_type", "like");
                params.put("board_type",item.getBoardType());
                ApiClient.post2("school_board_update.php", "message", params, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Log.e("abcde", responseString.toString());
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        Log.e("abcdefg", String.valueOf(errorResponse));
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        Log.e("노티디테일액티비티", response.toString());
                        response.length();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Log.e("노티디테일액티비팀ㄴㅇㅁㄴㅇ", response.toString());
                    }
                });
                // The same child rule as the like layout applies here: icon at index 0, label at
                // index 1.
                layout = (LinearLayout)v;
                icon = (ImageView)layout.getChildAt(0);
                label = (TextView)layout.getChildAt(1);
                if(isScrap) {
                    icon.setImageResource(R.drawable.icon_scrap);
                    label.setTextColor(ContextCompat.getColor(this.fragment.getActivity(), R.color.color_dark_gray));

                    item.setScrap(false);
                    this.fragment.updateSocialState(item.getBoard_key(), "IS_SCRAP", false);

                    // Removing a scrap also deletes the locally saved copy, matched by the item's
                    // board key.
                    this.fragment.databaseHelper.deleteSosik(item.getBoard_key());
                }
                else {
                    icon.setImageResource(R.drawable.icon_scrap_on);
                    label.setTextColor(ContextCompat.getColor(this.fragment.getActivity(), R.color.color_dark_green));

                    item.setScrap(true);
                    // The local copy is saved before the new scrap state is reported to
                    // updateSocialState.
                    SchoolBoardFragment.saveScrap(this.fragment, item, item.getBoard_key());
                    this.fragment.updateSocialState(item.getBoard_key(), "IS_SCRAP", true);
                }

            }
            else if(id == R.id.layout_share) {
                // Share and attachment handling live in the fragment; this listener only passes
                // along the row's position and item.
                this.fragment.showShareDialog(position,item);
            }
            else if(id == R.id.attach) {
                this.fragment.showAttachedFileDialog(item);
            }

        }
    }
}
