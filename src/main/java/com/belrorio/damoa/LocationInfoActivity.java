/*
 * Shows the signed-in member's nickname and a list that combines coin entries, kept as capsule
 * rows in the local database, with family members fetched from the server. loadFamilies runs on
 * every resume and from the refresh button. It clears the list and fills capsule entries from the
 * database; when the database has none for this member, it fetches them from get_coin_info.php and
 * saves each one. It then always appends members from family.php. The empty-state image stays
 * visible until at least one entry arrives.
 */
package com.belrorio.damoa;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.belrorio.damoa.family.FamilyActivity;
import com.belrorio.damoa.main.FamilyListAdapter;
import com.belrorio.damoa.model.FamilyProfile;
import com.belrorio.damoa.util.ApiClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationInfoActivity extends BaseActivity {

    private ListView famListView;
    private FamilyListAdapter famAdapter;
    private ArrayList<FamilyProfile> famList;
    private ImageView emptyImage;
    private FloatingActionButton addFamButton;
    private FloatingActionButton refreshFamButton;
    private TextView nickText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_info);

        nickText = (TextView) findViewById(R.id.text_mynick);
        ImageView profView = (ImageView)findViewById(R.id.img_prof_location);
        emptyImage = (ImageView)findViewById(R.id.image_fam_reg);

        // With no stored mb_name, the app name is shown instead.
        nickText.setText(pref.getString("mb_name", getString(R.string.app_name)));

        Toolbar toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        if(toolbar != null) {
            setSupportActionBar(toolbar);
            if(getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle("안심알리미");
            }
            toolbar.setNavigationOnClickListener(new LocationInfoCloseListener(this));
        }

        ImageLoader.getInstance();
        new DisplayImageOptions.Builder().cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.profile_back_96)
                .showImageOnFail(R.drawable.profile_back_96)
                .showImageOnLoading(R.drawable.profile_back_96)
                .build();
        famListView = (ListView)findViewById(R.id.lv_fam_list);
        famList = new ArrayList<FamilyProfile>();
        // The adapter is built on famList itself, and every add or clear below is followed by
        // notifyDataSetChanged so the ListView redraws.
        famAdapter = new FamilyListAdapter(this, R.layout.list_family, famList);
        famListView.setAdapter(famAdapter);

        // Add family Fab
        addFamButton = (FloatingActionButton) findViewById(R.id.fab_add_fam);
        if(addFamButton != null) {
            addFamButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // After FamilyActivity closes, onResume runs here and reloads the list, so any
                    // changes made there appear.
                    startActivity(new Intent(getApplicationContext(), FamilyActivity.class));
                }
            });
        }
        // Refresh Fab
        refreshFamButton = (FloatingActionButton) findViewById(R.id.fab_refresh_fam);
        if(refreshFamButton != null) {
            refreshFamButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pressing refresh runs the same clear-and-reload as a resume.
                    loadFamilies();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume rebuilds the list from the database and server each time the
        // screen comes back into view.
        loadFamilies();
    }

    private void loadFamilies() {

        //패밀리 리스트 비움
        famList.clear();
        // Clearing first with the empty image visible means each load starts from nothing, and the
        // image is hidden as soon as any entry is added.
        famAdapter.notifyDataSetChanged();
        emptyImage.setVisibility(View.VISIBLE);

        //DB에서 코인정보읽어오기
        Cursor c = databaseHelper.selectAllCapsuleList(pref.getString("mb_id", "default"));
        // Columns 1 to 4 of each capsule row are read as id, nickname, school and image, and these
        // entries are flagged as capsules.
        if(c.getCount() > 0){
            while(c.moveToNext()){

                emptyImage.setVisibility(View.GONE);

                FamilyProfile fp = new FamilyProfile();
                fp.setFamUserId(c.getString(1));
                fp.setFamName(c.getString(2));
                fp.setSchoolName(c.getString(3));
                fp.setImageUrl(c.getString(4));
                fp.setCapsule(true);
                famList.add(fp);
                famAdapter.notifyDataSetChanged();
                //emptyImage에 보일것인가 말것인가 결정
                if(famList.size() > 0)
                    emptyImage.setVisibility(View.GONE);
                else
                    emptyImage.setVisibility(View.VISIBLE);
            }
        }else{
            // 디비 비어있다면, 서버에 물어봐 본다
            RequestParams params = new RequestParams();
            params.put("mb_id", pref.getString("mb_id", ""));
            // The server is asked only when this member has no capsule rows locally. Each returned
            // coin is inserted into the database, so the next load takes the local path, and each
            // is shown with the fixed image coin.png.
            ApiClient.post("get_coin_info.php", "coin", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    try {
                        int resLength = response.length();
                        if (resLength > 0) {
                            for (int cnt = 0; cnt < resLength; cnt++) {
                                JSONObject obj = response.getJSONObject(cnt);

                                ContentValues values = new ContentValues();
                                values.put("mb_id", obj.getString("mb_id"));
                                values.put("capsule_id", obj.getString("coin_id"));
                                values.put("capsule_nick", obj.getString("coin_nick"));
                                values.put("capsule_school", obj.getString("coin_school"));
                                databaseHelper.insertCapsule(values);

                                FamilyProfile fp = new FamilyProfile();
                                fp.setFamUserId(obj.getString("coin_id"));
                                fp.setFamName(obj.getString("coin_nick"));
                                fp.setSchoolName(obj.getString("coin_school"));
                                fp.setImageUrl("coin.png");
                                fp.setCapsule(true);
                                famList.add(fp);
                                famAdapter.notifyDataSetChanged();

                                if (famList.size() > 0)
                                    emptyImage.setVisibility(View.GONE);
                                else
                                    emptyImage.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), R.string.fail_load_family, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                    // A response body of none, in any letter case, means the member has no coins;
                    // other failures leave the image as it is.
                    if (res.equalsIgnoreCase("none")) {
                        if (famList.size() > 0)
                            emptyImage.setVisibility(View.GONE);
                        else
                            emptyImage.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        // 서버에서 패밀리 리스트 가져오기
        RequestParams params = new RequestParams();
        params.put("mb_id", pref.getString("mb_id", ""));

        // This request always runs and is asynchronous, like the coin request, so family members
        // and server-fetched coins can arrive in either order and append to the same list.
        ApiClient.post2("family.php", "member", params, new JsonHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                try {
                    int resLength = response.length();
                    if (resLength > 0) {
                        for (int cnt = 0; cnt < resLength; cnt++) {
                            JSONObject obj = response.getJSONObject(cnt);

                            FamilyProfile fp = new FamilyProfile();
                            fp.setFamUserId(obj.getString("mb_id"));
                            fp.setFamName(obj.getString("mb_name"));
                            fp.setImageUrl(obj.getString("mb_img"));
                            fp.setFamType(obj.getString("mb_type"));
                            fp.setCapsule(false);
                            // Family members carry a type and a loc_share value and are flagged as
                            // non-capsules, unlike the coin entries above.
                            fp.setLocShare(obj.getString("loc_share"));

                            famList.add(fp);
                            famAdapter.notifyDataSetChanged();
                        }
                        // Visibility is decided once after the loop here, and an empty array
                        // leaves the image as it was.
                        if(famList.size() > 0)
                            emptyImage.setVisibility(View.GONE);
                        else
                            emptyImage.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.fail_load_family, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                // Uses the same none handling as the coin request: the image tracks whether any
                // entry has been added so far.
                if (res.equalsIgnoreCase("none")) {
                    if(famList.size() > 0)
                        emptyImage.setVisibility(View.GONE);
                    else
                        emptyImage.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
