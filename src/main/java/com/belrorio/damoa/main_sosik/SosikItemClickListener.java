/*
 * Handles taps on child views of SchoolNoticeFragment's list rows, choosing an action by view id.
 * The logo or name opens the school page, and the images open the slider viewer. The detail area
 * reports an "open" action to the server and opens the detail screen for a result. Like and scrap
 * toggle the row's icon and text, the item's flag and the fragment's stored flag; scrap also sends
 * an update and saves or deletes the local copy. Share and attach hand the item to the fragment's
 * dialogs. Each request's callbacks only log, so the screen changes happen whatever the server
 * answers.
 */
package com.belrorio.damoa.main_sosik;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belrorio.damoa.R;
import com.belrorio.damoa.SliderDetailActivity;
import com.belrorio.damoa.notice.NotiDetailAtivity;
import com.belrorio.damoa.notice.NoticeItem;
import com.belrorio.damoa.notice.SchoolMain;
import com.belrorio.damoa.sotong.BaseItemAdapter;
import com.belrorio.damoa.sotong.listener.SimpleItemChildClickListener;
import com.belrorio.damoa.util.ApiClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

class SosikItemClickListener extends SimpleItemChildClickListener {

    final SchoolNoticeFragment fragment;

    SosikItemClickListener(SchoolNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSimpleItemChildClick(BaseItemAdapter adapter, View view, int position) {
        int id = view.getId();
        NoticeItem item = (NoticeItem) fragment.adapter.getItem(position);
        // Both flags are read before any branch changes them, so each toggle acts on the state at
        // tap time.
        boolean isLiked = item.getLike();
        boolean isScrapped = item.getScrap();

        if(id == R.id.image_school_logo || id == R.id.school_name) {
            //학교페이지 이동
            Intent intent = new Intent(fragment.getActivity(), SchoolMain.class);
            intent.putExtra("school_logo", item.getSchoolLogo());
            intent.putExtra("school_code", item.getSchoolCode());
            intent.putExtra("school_name", item.getSchool());
            fragment.startActivity(intent);
        } else if (id == R.id.detail || id == R.id.board_subject || id == R.id.board_text) {

            RequestParams params = new RequestParams();

            params.put("mb_id", fragment.pref.getString("mb_id", ""));
            params.put("board_key", item.getBoard_key());
            params.put("action_type", "open");
            params.put("board_type", item.getBoardType());

            // The "open" request is not awaited; the detail screen starts right after it is sent.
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

                    if(response.length() > 0) {



                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                    Log.e("노티디테일액티비팀ㄴㅇㅁㄴㅇ", response.toString());
                }
            });
            // The position is stored on the fragment before starting with request code 111, so the
            // row can be found again when that result returns.
            fragment.selectedPosition = position;
            Intent intent = new Intent(fragment.getActivity(), NotiDetailAtivity.class);
            intent.putExtra("detail", item);
            fragment.startActivityForResult(intent, 111);

        } else if (id == R.id.imageSlider  || id == R.id.imageView) {

            Intent intent = new Intent(fragment.getActivity(), SliderDetailActivity.class);
            intent.putExtra("content", item);
            intent.putExtra("boardtype", "noti");
            fragment.startActivity(intent);
        } else if(id == R.id.layout_like){
            // Child 0 of the tapped layout is cast to ImageView and child 1 to TextView, so the
            // row layout must keep that order.
            LinearLayout layout_like       = (LinearLayout) view;
            ImageView imageViewLike        = (ImageView)layout_like.getChildAt(0);
            TextView  textviewLike         = (TextView)layout_like.getChildAt(1);

            // Unliking also resets the label to R.string.like, while liking changes only the icon
            // and color; no server request is sent for likes.
            if(isLiked){
                imageViewLike.setImageResource(R.drawable.icon_like);
                textviewLike.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dark_gray));
                textviewLike.setText(fragment.getString(R.string.like));
                item.setLike(false);

                fragment.updateSocialFlag(item.getBoard_key(), "IS_LIKE", false);

            } else {
                imageViewLike.setImageResource(R.drawable.icon_like_on);
                textviewLike.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dark_green));
                item.setLike(true);

                fragment.updateSocialFlag(item.getBoard_key(), "IS_LIKE", true);

            }

        } else if(id == R.id.layout_scrap){

            // The scrap toggle sends action_type "like" to the update endpoint, and the request
            // goes out before the local state is flipped below.
            RequestParams params = new RequestParams();

            params.put("mb_id", fragment.pref.getString("mb_id", ""));
            params.put("board_key", item.getBoard_key());
            params.put("action_type", "like");
            params.put("board_type", item.getBoardType());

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

                    if(response.length() > 0) {


                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                    Log.e("노티디테일액티비팀ㄴㅇㅁㄴㅇ", response.toString());
                }
            });

            LinearLayout layout_scrap       = (LinearLayout) view;
            ImageView imageViewScrap        = (ImageView)layout_scrap.getChildAt(0);
            TextView textviewScrap          = (TextView)layout_scrap.getChildAt(1);

            // Unscrapping deletes the local copy by board key; scrapping saves the item through
            // saveNotice. ScheduleFragment's scrap check reads these rows by board key.
            if(isScrapped){
                imageViewScrap.setImageResource(R.drawable.icon_scrap);
                textviewScrap.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dark_gray));
                item.setScrap(false);

                fragment.updateSocialFlag(item.getBoard_key(), "IS_SCRAP", false);
                fragment.databaseHelper.deleteSosik(item.getBoard_key());

            } else {
                imageViewScrap.setImageResource(R.drawable.icon_scrap_on);
                textviewScrap.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dark_green));
                item.setScrap(true);
                fragment.saveNotice(item);
                fragment.updateSocialFlag(item.getBoard_key(), "IS_SCRAP", true);
            }

        } else if(id == R.id.layout_share){

            fragment.showShareDialog(position, item);
        } else if(id == R.id.attach){

            fragment.showAttachmentDialog(item);
        }
    }
}
