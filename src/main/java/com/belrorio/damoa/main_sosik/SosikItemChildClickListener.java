/*
 * Handles taps on child views inside a notice list row, choosing an action by the tapped view's
 * id. Every action reads the row's NoticeItem from the owning fragment's adapter and works through
 * that fragment's shared state: its preferences, adapter, selectedPosition, database helper and
 * dialog helpers. Opening a notice's detail first posts an "open" update to the server and then
 * starts the detail screen for a result. Like and scrap taps flip the row's icon and label colour
 * in place, update the item's flag and report the new value through fragment.updateSocialState.
 * Scrap taps also post a server update and add or remove a local copy.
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

class SosikItemChildClickListener extends SimpleItemChildClickListener {

    /**
     * Owning fragment; it supplies the adapter, preferences, local database helper and dialogs,
     * and it receives the selected position.
     */
    final SchoolNoticeFragment2 fragment;

    SosikItemChildClickListener(SchoolNoticeFragment2 fragment){
        this.fragment = fragment;
    }

    @Override
    public void onSimpleItemChildClick(BaseItemAdapter baseQuickAdapter, View view, int i) {

        int id = view.getId();

        // The item is looked up by the tapped adapter position, so every branch acts on that row.
        NoticeItem item = (NoticeItem) fragment.adapter.getItem(i);
        // Both flags are read before any branch changes them, so each toggle below starts from the
        // state the row had before the tap.
        boolean isLike = item.getLike();
        boolean isScrap = item.getScrap();

        // The logo and the school name both open the school page.
        if (id == R.id.image_school_logo) {
            Intent intent2 = new Intent(fragment.getActivity(), SchoolMain.class);
            intent2.putExtra("school_logo", item.getSchoolLogo());
            intent2.putExtra("school_code", item.getSchoolCode());
            intent2.putExtra("school_name", item.getSchool());
            fragment.startActivity(intent2);
        } else if (id == R.id.school_name) {
            Intent intent2 = new Intent(fragment.getActivity(), SchoolMain.class);
            intent2.putExtra("school_logo", item.getSchoolLogo());
            intent2.putExtra("school_code", item.getSchoolCode());
            intent2.putExtra("school_name", item.getSchool());
            fragment.startActivity(intent2);
        } else if (id == R.id.detail
                || id == R.id.board_subject
                || id == R.id.board_text) {

            RequestParams params = new RequestParams();
            // The member id comes from preferences and falls back to an empty string when none is
            // stored; it is sent as it is.
            params.put("mb_id", fragment.pref.getString("mb_id",""));
            params.put("board_key", item.getBoard_key());
            params.put("action_type", "open");
            params.put("board_type", item.getBoardType());

            // The post is asynchronous and its callbacks only log, so the detail screen opens
            // without waiting for the server and a failed post changes nothing in the UI.
            ApiClient.post2("school_board_update.php", "message", params, new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.e("노티디테일액티비팀ㄴㅇㅁㄴㅇ", response.toString());
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    Log.e("노티디테일액티비티", response.toString());

                    response.length();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Log.e("abcdefg", String.valueOf(errorResponse));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String throwable, Throwable errorResponse) {
                    Log.e("abcde", throwable.toString());
                }
            });

            // The tapped row is recorded on the fragment before launching, so it is available when
            // the result for request code 111 comes back.
            fragment.selectedPosition = i;

            Intent intent2 = new Intent(fragment.getActivity(), NotiDetailAtivity.class);
            // The whole item goes along as an extra, so NoticeItem must be Serializable or
            // Parcelable for putExtra to accept it.
            intent2.putExtra("detail", item);
            fragment.startActivityForResult(intent2, 111);

        } else if (id == R.id.imageSlider || id == R.id.imageView) {
            Intent intent2 = new Intent(fragment.getActivity(), SliderDetailActivity.class);
            intent2.putExtra("content", item);
            intent2.putExtra("boardtype", "noti");
            fragment.startActivity(intent2);

        } else if (id == R.id.layout_like) {
            // 좋아요 했는지 확인 후 이미지 전환
            LinearLayout l = (LinearLayout) view;
            // This assumes the layout's first child is the icon and its second is the label; any
            // other child order throws ClassCastException.
            ImageView imageView = (ImageView) l.getChildAt(0);
            TextView textView = (TextView) l.getChildAt(1);
            // A liked row goes back to the plain icon, gray colour and like text. An unliked row
            // gets the active icon and green colour but keeps its current label text.
            if (isLike) {
                imageView.setImageResource(R.drawable.icon_like);
                textView.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dark_gray));
                textView.setText(fragment.getString(R.string.like));
                item.setLike(false);
                // The in-memory item is changed first, so a rebind shows the new state, and then
                // the new value is passed on to the fragment.
                fragment.updateSocialState(item.getBoard_key(), "IS_LIKE", false);

            } else {
                imageView.setImageResource(R.drawable.icon_like_on);
                textView.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dark_green));
                item.setLike(true);
                fragment.updateSocialState(item.getBoard_key(), "IS_LIKE", true);
            }

        } else if (id == R.id.layout_scrap) {
            // 스크랩 했는지 확인 후 이미지 전환

            RequestParams params = new RequestParams();
            params.put("mb_id", fragment.pref.getString("mb_id",""));
            params.put("board_key", item.getBoard_key());
            params.put("action_type", "like");
            params.put("board_type", item.getBoardType());

            // This post is sent before the toggle below, and its result has no effect on it.
            ApiClient.post2("school_board_update.php", "message", params, new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.e("노티디테일액티비팀ㄴㅇㅁㄴㅇ", response.toString());
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    Log.e("노티디테일액티비티", response.toString());

                    response.length();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Log.e("abcdefg", String.valueOf(errorResponse));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String throwable, Throwable errorResponse) {
                    Log.e("abcde", throwable.toString());
                }
            });

            LinearLayout l = (LinearLayout) view;
            ImageView imageView = (ImageView) l.getChildAt(0);
            TextView textView = (TextView) l.getChildAt(1);

            // Unscrapping deletes the local copy by board key. Scrapping inserts the whole item
            // through the fragment before reporting the new state.
            if (isScrap) {
                imageView.setImageResource(R.drawable.icon_scrap);
                textView.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dark_gray));
                item.setScrap(false);
                fragment.updateSocialState(item.getBoard_key(), "IS_SCRAP", false);
                fragment.databaseHelper.deleteSosik(item.getBoard_key());

            } else {
                imageView.setImageResource(R.drawable.icon_scrap_on);
                textView.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dark_green));
                item.setScrap(true);
                fragment.insertNotice(item);
                fragment.updateSocialState(item.getBoard_key(), "IS_SCRAP", true);
            }
        } else if (id == R.id.layout_share) {
            // The share dialog gets both the position and the item.
            fragment.showShareDialog(i, item);
        } else if (id == R.id.attach) {
            // Only the item is needed to show its attachments.
            fragment.showAttachmentDialog(item);
        }
    }
}
