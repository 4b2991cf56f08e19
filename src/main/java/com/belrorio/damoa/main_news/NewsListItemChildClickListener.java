/*
 * Handles taps on the child views of a news card in a NewsScrapFragment list and picks an action
 * by view id. It first copies the tapped NewsItem into the fragment's selectedNews. It then opens
 * the school page, the detail screen or the image slider, toggles like or scrap, or delegates to
 * the fragment's share and attachment dialogs. Toggles restyle the card's icon and label, set the
 * item's flag and report through updateSocialState. Scrap also saves the item with saveToDatabase
 * or deletes it by board key. Opening the detail and tapping scrap each post an update to
 * school_board_update.php whose callbacks only write to the log.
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

class NewsListItemChildClickListener extends SimpleItemChildClickListener {

    /**
     * Owning fragment: this listener reads its adapter, preferences and database helper, and sets
     * its selectedNews and clickedPosition.
     */
    final NewsScrapFragment fragment;

    NewsListItemChildClickListener(NewsScrapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSimpleItemChildClick(BaseItemAdapter helper, View view, int pos) {
        int viewId = view.getId();
        // The like and scrap flags are captured before any branch changes them, so the toggles
        // below act on the state the card showed when tapped.
        fragment.selectedNews = (NewsItem) fragment.adapter.getItem(pos);
        Boolean is_like = fragment.selectedNews.getLike();
        Boolean is_scrap = fragment.selectedNews.getScrap();

        // 학교 이미지나 학교 이름 눌렀을 때
        if (viewId == R.id.image_school_logo || viewId == R.id.school_name) {
            // Both school views open the same page, with the logo, school code and name taken from
            // the tapped item.
            Intent intent = new Intent(fragment.getActivity(), SchoolMain.class);
            intent.putExtra("school_logo", fragment.selectedNews.getSchoolLogo());
            intent.putExtra("school_code", fragment.selectedNews.getSchoolCode());
            intent.putExtra("school_name", fragment.selectedNews.getSchool());
            fragment.startActivity(intent);
        } else if (viewId == R.id.detail || viewId == R.id.board_subject || viewId == R.id.board_text) {
            // The member id comes from preferences and falls back to an empty string when none is
            // stored; the board key and board type identify the opened post.
            RequestParams params = new RequestParams();
            params.put("mb_id", fragment.pref.getString("mb_id", ""));
            params.put("board_key", fragment.selectedNews.getBoard_key());
            params.put("action_type", "open");
            params.put("board_type", fragment.selectedNews.getBoardType());

            // Nothing here acts on the reply, so the detail screen opens whether or not the
            // request succeeds.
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
            // The tapped position is kept on the fragment, and the detail screen starts for result
            // with request code 111. The type extra s is the value this list sends.
            fragment.clickedPosition = pos;
            Intent intent = new Intent(fragment.getActivity(), NewsDetailAtivity.class).putExtra("type", "s");
            intent.putExtra("detail", fragment.selectedNews);
            fragment.startActivityForResult(intent, 111);

            // 이미지 슬라이더 클릭시
        } else if (viewId == R.id.imageSlider || viewId == R.id.imageView) {
            // The whole NewsItem rides in the intent, which putExtra allows only for a
            // Serializable or Parcelable type. The board type passed is news.
            Intent intent = new Intent(fragment.getActivity(), SliderDetailActivity.class);
            intent.putExtra("content", fragment.selectedNews);
            intent.putExtra("boardtype", "news");
            fragment.startActivity(intent);

            // 좋아요 눌렀을 때
        } else if (viewId == R.id.layout_like) {
            String type = "IS_LIKE";

            // Relies on the like view being a LinearLayout with its icon first and its label
            // second; any other child order fails these casts.
            LinearLayout linearLayout = ((LinearLayout) view);
            ImageView imageView = (ImageView) linearLayout.getChildAt(0);
            TextView textView = (TextView) linearLayout.getChildAt(1);

            // Worked case for an unliked item: the icon turns on, the label turns green, the flag
            // becomes true, and control falls through to updateSocialState with true. A liked item
            // is restyled gray, reported false and returns early, so one tap sends one update.
            if (is_like) {
                imageView.setImageResource(R.drawable.icon_like);
                textView.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dark_gray));
                textView.setText(fragment.getString(R.string.like));

                fragment.selectedNews.setLike(false);
                fragment.updateSocialState(fragment.selectedNews.getBoard_key(), type, false);
                return;
            } else {
                imageView.setImageResource(R.drawable.icon_like_on);
                textView.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dark_green));
                fragment.selectedNews.setLike(true);
            }
            fragment.updateSocialState(fragment.selectedNews.getBoard_key(), type, true);

            // 스크랩 눌렀을 때
        } else if (viewId == R.id.layout_scrap) {
            String type = "IS_SCRAP";
            // Built like the open request but with action_type like; it goes out before the card
            // is restyled, and its callbacks only log.
            RequestParams params = new RequestParams();
            params.put("mb_id", fragment.pref.getString("mb_id", ""));
            params.put("board_key", fragment.selectedNews.getBoard_key());
            params.put("action_type", "like");
            params.put("board_type", fragment.selectedNews.getBoardType());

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

            // Unscrap deletes the local copy by board key and returns early. Scrap stores it via
            // saveToDatabase and then reaches the shared update below, so the local store and the
            // remote flag change together.
            if (is_scrap) {
                imageView.setImageResource(R.drawable.icon_scrap);
                textView.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dark_gray));
                fragment.selectedNews.setScrap(false);
                fragment.updateSocialState(fragment.selectedNews.getBoard_key(), type, false);
                fragment.databaseHelper.deleteSosik(fragment.selectedNews.getBoard_key());
                return;
            } else {
                imageView.setImageResource(R.drawable.icon_scrap_on);
                textView.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dark_green));
                fragment.selectedNews.setScrap(true);
                fragment.saveToDatabase(fragment.selectedNews);
            }
            fragment.updateSocialState(fragment.selectedNews.getBoard_key(), type, true);

            // 공유 눌렀을 때
        } else if (viewId == R.id.layout_share) {
            // Share receives the adapter position along with the item, while the attachment dialog
            // needs only the item.
            fragment.showShareDialog(pos, fragment.selectedNews);
        } else if (viewId == R.id.attach) {
            fragment.showAttachmentDialog(fragment.selectedNews);
        }
    }
}
