/*
 * Shows a child's profile image and an endlessly scrolling list of school names and times, fetched
 * 15 at a time from get_coin_location.php for the device identified by the major and minor ids.
 * onCreate sets up the list and requests page 0. After that, the adapter's load-more callback
 * appends a null loading row and, one second later, either requests the next page or removes that
 * row if endReached is set. loadPage's handlers remove that loading row unless firstLoad is still
 * set, and they set endReached once a page comes back short or empty.
 */
package com.belrorio.damoa.location;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;
import com.belrorio.damoa.util.ApiClient;
import com.belrorio.damoa.util.LoadMoreListener;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 유치원생 방문 시간 표시
 */
public class LocCapsuleActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private CapsuleLocationAdapter adapter;
    private LinearLayoutManager layoutManager;
    protected Handler handler;
    /**
     * Backing list shared with the adapter; besides CapsuleItem rows, it may end with one null
     * entry that stands for the loading row.
     */
    private List<CapsuleItem> items;
    private String minorId, majorId, userId,userImg;
    /**
     * endReached stops further page requests; firstLoad stays true until the first successful page
     * and tells the handlers that no loading row has been added yet.
     */
    private boolean endReached, firstLoad = true;
    /**
     * Current page number; each page starts at record offset page * 15.
     */
    private int page = 0;

    // 자녀 프로필 이미지를 보여주기 위한 imageLoader
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loc_capsule);

        Intent intent = getIntent();
        userId = intent.getStringExtra("user_id");
        String userName = intent.getStringExtra("user_name");
        majorId = intent.getStringExtra("cap_major");
        minorId = intent.getStringExtra("cap_minor");
        userImg = intent.getStringExtra("user_img");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        items = new ArrayList<>();
        handler = new Handler();

        // 자녀 프로필사진 보여주기 위한 imageloader와 display옵션
        imageLoader = ImageLoader.getInstance();
        // profile_back_96 is shown while loading, for an empty URI and when loading fails.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.profile_back_96)
                .showImageForEmptyUri(R.drawable.profile_back_96)
                .showImageOnFail(R.drawable.profile_back_96)
                .build();

        // custom toolbar
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar_loc_capsule);
        if (myToolbar != null) {
            setSupportActionBar(myToolbar);
            if (getSupportActionBar() != null)
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            myToolbar.setNavigationOnClickListener(new LocCapsuleFinishListener(this));
        }

        // 접었다 폈다 가능한 콜랩싱 툴바
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitleEnabled(true);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.ExpandedAppBar1);
        collapsingToolbarLayout.setExpandedTitleGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);

        // 자녀 프로필사진 보여주기
        ImageView profileImage = (ImageView) findViewById(R.id.image_capsule_profile);
        String imgUri = "";
        if (userImg != null && !userImg.equals("") && new File(userImg).exists()) {
            imgUri = "file://" + userImg;
        } else {
            imgUri = "drawable://" + R.drawable.list_bg_b;
        }
        imageLoader.displayImage(imgUri, profileImage, displayOptions, null);

        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager( this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new CapsuleLocationAdapter(items, recyclerView);
        recyclerView.setAdapter(adapter);

        // Each call adds the loading row at once, then waits 1000 ms on the main-thread handler
        // before deciding what to do.
        adapter.setOnLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                items.add(null);
                adapter.notifyItemInserted(items.size() - 1);

                //Load more data for reyclerview
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!endReached) {
                            page++;
                            loadPage(page);
                        } else {
                            // At the end of the data, the row just added is taken out again; after
                            // removal, items.size() equals its former index, e.g. 15 rows plus the
                            // loading row at 15 leave a size of 15.
                            items.remove(items.size() - 1);
                            adapter.notifyItemRemoved(items.size());
                        }
                    }
                }, 1000);
            }
        });
        // The first request has no loading row, and firstLoad makes the success handler skip the
        // removal.
        loadPage(page);
    }

    private void loadPage(final int page) {
        RequestParams params = new RequestParams();
        params.put("mb_id", userId);
        params.put("device_major", majorId);
        params.put("device_minor", minorId);
        // Offset of the first record to fetch, e.g. page 2 asks from record 30.
        params.put("start", page*15);
        Log.e("loc_cap",params.toString());
        ApiClient.post("get_coin_location.php", "coin", params,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                int length;

                // Nothing is removed for the first page; later pages remove the null loading row
                // that onLoadMore appended before the request.
                if(firstLoad){
                    firstLoad = false;
                }else{
                    items.remove(items.size() - 1);
                    adapter.notifyItemRemoved(items.size());
                }
                try {
                    if ((length = response.length()) > 0){
                        for(int i=0;i<length;i++){
                            JSONObject object = response.getJSONObject(i);
                            CapsuleItem item = new CapsuleItem();
                            item.setSchoolName(object.getString("sc_name"));
                            item.setLocatedTime(object.getString("reg_date"));
                            items.add(item);
                        }
                        // A page shorter than 15 is taken as the last one, so a page of exactly 15
                        // rows still allows one more request, which then comes back empty.
                        if(length < 15){
                            endReached = true;
                        }
                    }else{
                        endReached = true;
                    }
                    // These two calls are reached only if the whole array parsed; a JSONException
                    // skips both, and rows added before it stay in items.
                    adapter.notifyDataSetChanged();
                    adapter.setLoaded();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if(page == 0 && responseString.equalsIgnoreCase("none")){

                }
                // Later requests follow onLoadMore, which appended the null loading row.
                if(!firstLoad){
                    items.remove(items.size() - 1);
                    adapter.notifyItemRemoved(items.size());
                    adapter.setLoaded();
                }

            }
        });
    }
}
