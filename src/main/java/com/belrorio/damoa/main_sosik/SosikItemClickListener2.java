/*
 * Routes taps on the child views of a notice list row to an action: opening the school page,
 * opening the notice detail after posting an "open" event, opening the image slider, toggling like
 * or scrap, or showing the share or attachment dialog. Each tap looks up the row's NoticeItem in
 * the fragment's adapter and works through that fragment's preferences, database helper and helper
 * methods. Like and scrap change the item in place and redraw the tapped layout directly rather
 * than rebinding the row.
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
import com.belrorio.damoa.sotong.BaseItemAdapter;
import com.belrorio.damoa.sotong.listener.SimpleItemChildClickListener;
import com.belrorio.damoa.util.ApiClient;
import com.belrorio.damoa.notice.NotiDetailAtivity;
import com.belrorio.damoa.notice.NoticeItem;
import com.belrorio.damoa.notice.SchoolMain;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

class SosikItemClickListener2 extends SimpleItemChildClickListener {
    /**
     * The owning fragment supplies the adapter, the stored member id, the local database and the
     * dialog and sync helpers that every branch delegates to.
     */
    final SchoolNoticeFragment3 fragment;

    SosikItemClickListener2(SchoolNoticeFragment3 mFragment) {
        this.fragment = mFragment;
    }


    @Override
    public void onSimpleItemChildClick(BaseItemAdapter adapter, View view, int position) {

        int id = view.getId();
        // The position indexes the fragment's own adapter, not the adapter parameter, and the cast
        // expects every row to hold a NoticeItem.
        NoticeItem item = (NoticeItem) fragment.adapter.getItem(position);
        // Both flags are read before any branch changes them, so a toggle acts on the state shown
        // at tap time. For example, a liked item takes the unlike path.
        boolean like1 = item.getLike();
        final boolean scrap1 = item.getScrap();


        if (id == R.id.image_school_logo || id == R.id.school_name) {
            Intent ii = new Intent(fragment.getActivity(), SchoolMain.class);
            ii.putExtra("school_logo", item.getSchoolLogo());
            ii.putExtra("school_code", item.getSchoolCode());
            ii.putExtra("school_name", item.getSchool());
            fragment.startActivity(ii);
        } else if (id == R.id.detail || id == R.id.board_subject || id == R.id.board_text) {


            RequestParams params = new RequestParams();

            // If no member id is stored, an empty string is sent.
            params.put("mb_id", fragment.pref.getString("mb_id", ""));
            params.put("board_key", item.getBoard_key());
            params.put("action_type", "open");
            params.put("board_type", item.getBoardType());
            // The post is asynchronous, so the detail screen below opens without waiting for it.
            // Every response or failure is only logged.
            ApiClient.post2("school_board_update.php", "message", params, new JsonHttpResponseHandler() {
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
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.e("abcde", String.valueOf(responseString));
                }
            });
            // Stores the tapped row on the fragment before the detail screen is started for a
            // result under request code 111.
            fragment.selectedPosition = position;
            Intent i = new Intent(fragment.getActivity(), NotiDetailAtivity.class);
            i.putExtra("detail", item);
            fragment.startActivityForResult(i, 111);

        } else if (id == R.id.imageSlider || id == R.id.imageView) {
            Intent ii = new Intent(fragment.getActivity(), SliderDetailActivity.class);
            ii.putExtra("content", item);
            ii.putExtra("boardtype", "noti");
            fragment.startActivity(ii);
        } else if (id == R.id.layout_like) {
            // The layout is expected to be a LinearLayout with the icon as child 0 and the label
            // as child 1. Any other structure makes these casts throw.
            LinearLayout vi = (LinearLayout) view;
            ImageView img = (ImageView) vi.getChildAt(0);
            TextView tvItem = (TextView) vi.getChildAt(1);

            // Only the unlike path resets the label text. The like path below changes only the
            // icon and the label colour.
            if (like1) {
                img.setImageResource(R.drawable.icon_like);
                tvItem.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dark_gray));
                tvItem.setText(fragment.getString(R.string.like));
                item.setLike(false);
                // Sends the new like state to the fragment's sync helper under the key "IS_LIKE",
                // after the local item and view are already updated.
                fragment.updateBoardSocial(item.getBoard_key(), "IS_LIKE", false);

            } else {
                img.setImageResource(R.drawable.icon_like_on);
                tvItem.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dark_green));

                item.setLike(true);
                fragment.updateBoardSocial(item.getBoard_key(), "IS_LIKE", true);

            }
        } else if (id == R.id.layout_scrap) {
            // This post is sent whichever way the scrap is toggled, before the view is redrawn,
            // with the same endpoint and parameter set as the detail branch.
            RequestParams params = new RequestParams();


            params.put("mb_id", fragment.pref.getString("mb_id", ""));
            params.put("board_key", item.getBoard_key());
            params.put("action_type", "like");
            params.put("board_type", item.getBoardType());
            ApiClient.post2("school_board_update.php", "message", params, new JsonHttpResponseHandler() {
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
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.e("abcde", String.valueOf(responseString));
                }
            });


            LinearLayout vi = (LinearLayout) view;
            ImageView img = (ImageView) vi.getChildAt(0);
            TextView tvItem = (TextView) vi.getChildAt(1);
            // Unscrapping removes the locally stored copy by board key. Scrapping saves the whole
            // item through the fragment before syncing "IS_SCRAP".
            if (scrap1) {
                img.setImageResource(R.drawable.icon_scrap);
                tvItem.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dark_gray));
                item.setScrap(false);
                fragment.updateBoardSocial(item.getBoard_key(), "IS_SCRAP", false);
                fragment.databaseHelper.deleteSosik(item.getBoard_key());
            } else {
                img.setImageResource(R.drawable.icon_scrap_on);
                tvItem.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dark_green));
                item.setScrap(true);
                fragment.saveNotice(item);
                fragment.updateBoardSocial(item.getBoard_key(), "IS_SCRAP", true);
            }

        } else if (id == R.id.layout_share) {
            // The position is passed along with the item so the fragment's share dialog can refer
            // to the row.
            fragment.showShareDialog(position, item);
        } else if (id == R.id.attach) {
            fragment.showAttachmentDialog(item);
        }
    }

}
