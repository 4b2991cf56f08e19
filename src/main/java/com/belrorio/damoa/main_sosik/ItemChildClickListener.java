/*
 * Handles taps on the child views of a notice row in SosikNoticeFragment's list, choosing a branch
 * by the tapped view's id. Scrap and open taps post an update to school_board_update.php through
 * ApiClient, and its handlers only log the reply. Like and scrap taps then flip the row's icon and
 * text colour, change the NoticeItem and record the new flag through the fragment. Other ids open
 * the detail, school or image screens, or the fragment's share or attachment dialogs. The
 * fragment's adapter, pref and databaseHelper are read directly, so they must be set before the
 * first tap.
 */
package com.belrorio.damoa.main_sosik;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

class ItemChildClickListener extends SimpleItemChildClickListener {
    final SosikNoticeFragment fragment;

    ItemChildClickListener(SosikNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSimpleItemChildClick(@NonNull BaseItemAdapter baseItemAdapter, @NonNull View view, int i) {
        int view_id = view.getId();
        Intent intent = null;
        // The item and its like and scrap flags are read before any branch, so each toggle goes by
        // the state the row had before this tap.
        NoticeItem item = (NoticeItem) fragment.adapter.getItem(i);
        boolean isLike = item.getLike();
        boolean isScrap = item.getScrap();

        RequestParams params = null;

        if (view_id == R.id.layout_share) {
            fragment.showShareDialog(i, item);
        } else if (view_id == R.id.layout_scrap) {
            // The request is built from the stored mb_id preference and the item's board key and
            // board type; this branch sends the action type "like".
            params = new RequestParams();
            params.put("mb_id", fragment.pref.getString("mb_id", ""));
            params.put("board_key", item.getBoard_key());
            params.put("action_type", "like");
            params.put("board_type", item.getBoardType());
            // Replies arrive on the library's callbacks and are only logged; the local toggle
            // below runs at once without waiting for them, so a failed request still leaves the
            // row changed.
            ApiClient.post2("school_board_update.php", "message", params, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                    Log.e("abcde", res.toString());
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


            // The tapped view must be a LinearLayout whose first child is the icon and whose
            // second child is the label, otherwise these casts throw.
            LinearLayout linearLayout = (LinearLayout) view;
            final ImageView imageView = (ImageView) linearLayout.getChildAt(0);
            TextView textView = (TextView) linearLayout.getChildAt(1);

            // Un-scrapping saves the item with the cleared flag, records IS_SCRAP false, then
            // deletes the stored entry by board key; scrapping saves the item and records IS_SCRAP
            // true, with no delete.
            if (isScrap) {
                imageView.setImageResource(R.drawable.icon_scrap);
                textView.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dark_gray));
                item.setScrap(false);
                fragment.saveNoticeToDb(item);
                fragment.updateSocialFlag(item.getBoard_key(), "IS_SCRAP", false);
                fragment.databaseHelper.deleteSosik(item.getBoard_key());
            } else {
                imageView.setImageResource(R.drawable.icon_scrap_on);
                textView.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dark_green));
                item.setScrap(true);
                fragment.saveNoticeToDb(item);
                fragment.updateSocialFlag(item.getBoard_key(), "IS_SCRAP", true);
            }

        } else if (view_id == R.id.layout_like) {
            LinearLayout linearLayout = (LinearLayout) view;
            final ImageView imageView = (ImageView) linearLayout.getChildAt(0);
            final TextView textView = (TextView) linearLayout.getChildAt(1);

            // Turning the like off also resets the label to the plain like string, while turning
            // it on leaves the label text as it is; neither way calls the server.
            if (isLike) {
                imageView.setImageResource(R.drawable.icon_like);
                textView.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dark_gray));
                textView.setText(fragment.getString(R.string.like));
                item.setLike(false);
                fragment.updateSocialFlag(item.getBoard_key(), "IS_LIKE", false);
            } else {
                imageView.setImageResource(R.drawable.icon_like_on);
                textView.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dark_green));
                item.setLike(true);
                fragment.updateSocialFlag(item.getBoard_key(), "IS_LIKE", true);
            }

        } else if (view_id == R.id.board_subject || view_id == R.id.board_text || view_id == R.id.detail) {
            // Opening a post sends the action type "open" with the same fields as the scrap
            // request.
            params = new RequestParams();
            params.put("mb_id", fragment.pref.getString("mb_id", ""));
            params.put("board_key", item.getBoard_key());
            params.put("action_type", "open");
            params.put("board_type", item.getBoardType());
            ApiClient.post2("school_board_update.php", "message", params, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                    Log.e("abcde", res.toString());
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
            // The row index is stored on the fragment before the detail screen is started for
            // request code 111, so it is still available when that result comes back.
            fragment.selectedPosition = i;
            intent = new Intent(fragment.getActivity(), NotiDetailAtivity.class);
            intent.putExtra("detail", item);
            fragment.startActivityForResult(intent, 111);
        } else if (view_id == R.id.image_school_logo || view_id == R.id.school_name) {
            // The school screen receives the item's logo, school code and school name.
            intent = new Intent(fragment.getActivity(), SchoolMain.class);
            intent.putExtra("school_logo", item.getSchoolLogo());
            intent.putExtra("school_code", item.getSchoolCode());
            intent.putExtra("school_name", item.getSchool());
            fragment.startActivity(intent);
        } else if (view_id == R.id.imageSlider || view_id == R.id.imageView) {
            // Tapping the slider or the image opens the image detail screen with the whole item
            // and the "noti" board type.
            intent = new Intent(fragment.getActivity(), SliderDetailActivity.class);
            intent.putExtra("content", item);
            intent.putExtra("boardtype", "noti");
            fragment.startActivity(intent);
            return;
        } else if (view_id == R.id.attach) {
            fragment.showAttachmentDialog(item);
        }
    }
}
