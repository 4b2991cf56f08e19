/*
 * Handles taps on the child views of one news card in a NewsReleaseFragment list and picks an
 * action by view id. Each tap first stores the tapped NewsItem in the fragment's selectedItem. It
 * then opens another screen (school page, detail or image slider), flips the like or scrap state,
 * or hands off to the fragment's share and attachment dialogs. Like and scrap taps restyle the
 * card in place, set the item's flag and report the new value through updateSocialFlag; scrap also
 * adds or removes the local database copy. Opening the detail and scrapping also post to
 * school_board_update.php, and those handlers only log.
 */
package com.belrorio.damoa.main_news;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belrorio.damoa.R;
import com.belrorio.damoa.SliderDetailActivity;
import com.belrorio.damoa.notice.SchoolMain;
import com.belrorio.damoa.sotong.BaseItemAdapter;
import com.belrorio.damoa.sotong.listener.SimpleItemChildClickListener;
import com.belrorio.damoa.util.ApiClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

class NewsFragmentItemClickListener extends SimpleItemChildClickListener {

    /**
     * Owning fragment: the listener reads its adapter, preferences and database helper, and writes
     * its selectedItem and clickedPosition.
     */
    final NewsReleaseFragment fragment;

    NewsFragmentItemClickListener(NewsReleaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSimpleItemChildClick(BaseItemAdapter helper, View view, int position) {
        int viewId = view.getId();
        // Stored on the fragment so that the fragment's own methods see the tapped item. Both
        // flags are read here, before any branch flips them, so each branch acts on the state the
        // card showed at tap time.
        fragment.selectedItem = (NewsItem) fragment.adapter.getItem(position);
        Boolean is_like = fragment.selectedItem.getLike();
        Boolean is_scrap = fragment.selectedItem.getScrap();

        // The logo and the school name both open the school page, with the item's logo, school
        // code and name as extras.
        if (viewId == R.id.image_school_logo || viewId == R.id.school_name) {
            Intent intent = new Intent(fragment.getActivity(), SchoolMain.class);
            intent.putExtra("school_logo", fragment.selectedItem.getSchoolLogo());
            intent.putExtra("school_code", fragment.selectedItem.getSchoolCode());
            intent.putExtra("school_name", fragment.selectedItem.getSchool());
            fragment.startActivity(intent);
        } else if (viewId == R.id.detail || viewId == R.id.board_subject || viewId == R.id.board_text) {
            // Reports the open under the member id from preferences (an empty string if none is
            // stored), together with the item's board key and board type.
            RequestParams params = new RequestParams();
            params.put("mb_id", fragment.pref.getString("mb_id", ""));
            params.put("board_key", fragment.selectedItem.getBoard_key());
            params.put("action_type", "open");
            params.put("board_type", fragment.selectedItem.getBoardType());

            // The response handlers only log, so the detail screen below opens whether the request
            // succeeds or fails.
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
                    int len = response.length();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.e("노티디테일액티비팀ㄴㅇㅁㄴㅇ", response.toString());
                }
            });
            // The tapped position is saved on the fragment before the detail screen starts for
            // result with request code 111. The type extra r is the value this list sends.
            fragment.clickedPosition = position;
            Intent intent = new Intent(fragment.getActivity(), NewsDetailAtivity.class).putExtra("type", "r");
            intent.putExtra("detail", fragment.selectedItem);
            fragment.startActivityForResult(intent, 111);

        } else if (viewId == R.id.imageSlider || viewId == R.id.imageView) {
            // The NewsItem itself goes in as an extra, which putExtra accepts only for a
            // Serializable or Parcelable type. The slider screen also gets the board type news.
            Intent intent = new Intent(fragment.getActivity(), SliderDetailActivity.class);
            intent.putExtra("content", fragment.selectedItem);
            intent.putExtra("boardtype", "news");
            fragment.startActivity(intent);
        } else if (viewId == R.id.layout_like) {
            String type = "IS_LIKE";

            // The tapped view must be a LinearLayout with the icon at child 0 and the label at
            // child 1; reordering those children in the layout breaks these casts.
            LinearLayout linearLayout = ((LinearLayout) view);
            ImageView imageView = (ImageView) linearLayout.getChildAt(0);
            TextView textView = (TextView) linearLayout.getChildAt(1);

            // Worked case for a liked item: the icon and label turn gray with the like text, the
            // flag goes false, updateSocialFlag gets false, and the method returns. An unliked
            // item turns green and falls through to the single update with true, so each tap
            // reports once.
            if (is_like) {
                imageView.setImageResource(R.drawable.icon_like);
                textView.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dark_gray));
                textView.setText(fragment.getString(R.string.like));

                fragment.selectedItem.setLike(false);
                fragment.updateSocialFlag(fragment.selectedItem.getBoard_key(), type, false);
                return;
            } else {
                imageView.setImageResource(R.drawable.icon_like_on);
                textView.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dark_green));

                fragment.selectedItem.setLike(true);
            }
            fragment.updateSocialFlag(fragment.selectedItem.getBoard_key(), type, true);

        } else if (viewId == R.id.layout_scrap) {
            String type = "IS_SCRAP";
            // Same request as the open case but with action_type like, sent before the card
            // changes; its handlers also only log.
            RequestParams params = new RequestParams();
            params.put("mb_id", fragment.pref.getString("mb_id", ""));
            params.put("board_key", fragment.selectedItem.getBoard_key());
            params.put("action_type", "like");
            params.put("board_type", fragment.selectedItem.getBoardType());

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
                    int len = response.length();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.e("노티디테일액티비팀ㄴㅇㅁㄴㅇ", response.toString());
                }
            });

            LinearLayout linearLayout = ((LinearLayout) view);
            ImageView imageView = (ImageView) linearLayout.getChildAt(0);
            TextView textView = (TextView) linearLayout.getChildAt(1);

            // Unscrap removes the local copy by board key and returns. Scrap stores the item
            // through saveBoardToDb and then reaches the shared update below, so the local store and
            // the remote flag change on the same tap.
            if (is_scrap) {
                imageView.setImageResource(R.drawable.icon_scrap);
                textView.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dark_gray));

                fragment.selectedItem.setScrap(false);
                fragment.updateSocialFlag(fragment.selectedItem.getBoard_key(), type, false);
                fragment.databaseHelper.deleteSosik(fragment.selectedItem.getBoard_key());
                return;
            } else {
                imageView.setImageResource(R.drawable.icon_scrap_on);
                textView.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dark_green));
                fragment.selectedItem.setScrap(true);

                fragment.saveBoardToDb(fragment.selectedItem);
            }
            fragment.updateSocialFlag(fragment.selectedItem.getBoard_key(), type, true);

        } else if (viewId == R.id.layout_share) {
            // Share gets the adapter position as well as the item; the attachment dialog gets only
            // the item.
            fragment.showShareDialog(position, fragment.selectedItem);
        } else if (viewId == R.id.attach) {
            fragment.showAttachmentDialog(fragment.selectedItem);
        }
    }
}
