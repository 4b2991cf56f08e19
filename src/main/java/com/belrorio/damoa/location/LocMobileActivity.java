/*
 * Shows a child's profile thumbnail, an HTML description and a two-entry menu for locating that
 * child. The child's id and image path arrive as intent extras. Picking an entry opens the
 * current-location screen or the movement-path screen. The id is forwarded to both screens, and
 * the image path only to the current-location screen.
 */
package com.belrorio.damoa.location;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;
import com.belrorio.damoa.util.AppUtils;
import com.belrorio.damoa.util.CommonUtil;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 스마트폰 앱을 통한 원격 위치 추적
 */
public class LocMobileActivity extends BaseActivity{
    /**
     * Menu labels in display order; the tapped list position indexes into this array, so the cases
     * in onItemClick must keep the same order.
     */
    String[] menuItems = {"위치확인", "이동경로"};
    String userId, userImg;
    ImageView profileImage;
    TextView descView;
    // 프로필사진을 보여주기 위한 imageloader
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loc_mobile);

        // 전달받은 값(어린이 아이디, 어린이 이름) 읽기
        Intent intent = getIntent();
        userId = intent.getStringExtra("user_id");
        String userName = intent.getStringExtra("user_name");
        userImg = intent.getStringExtra("user_img");

        // custom toolbar
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar_mobile);
        if (myToolbar != null) {
            setSupportActionBar(myToolbar);
            setTitleColor(0);
            if (getSupportActionBar() != null)
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            myToolbar.setNavigationOnClickListener(new LocMobileFinishListener(this));
        }
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_mobile);
        collapsingToolbarLayout.setTitleEnabled(false);

        profileImage = (ImageView)findViewById(R.id.image_mobile_profile);
        imageLoader = ImageLoader.getInstance();
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.profile_back_96)
                .showImageForEmptyUri(R.drawable.profile_back_96)
                .showImageOnFail(R.drawable.profile_back_96)
                .build();

        // The thumbnail falls back to profile_back_96 while loading, for an empty URI and when
        // loading fails.
        imageLoader.displayImage(CommonUtil.getThumbnail(userImg), profileImage, displayOptions, null);
        Spanned text = AppUtils.fromHtml(getString(R.string.desc_location_mobile));
        descView = (TextView)findViewById(R.id.txt_location_desc);
        descView.setText(text);


        ListView menuList = (ListView)findViewById(R.id.list_locaion_menu);
        menuList.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, menuItems));
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                // Position 0 opens LocationCurrentActivity and position 1 opens
                // LocationPathActivity; any other position does nothing.
                switch(position){
                    case 0:
                        // 현재 위치 보기
                        intent = new Intent(getBaseContext(), LocationCurrentActivity.class);
                        intent.putExtra("user_id",userId);
                        intent.putExtra("user_img",userImg);
                        startActivity(intent);
                        break;
                    case 1:
                        // 이동 경로 보기
                        intent = new Intent(getBaseContext(), LocationPathActivity.class);
                        intent.putExtra("user_id",userId);
                        startActivity(intent);
                        break;
                    default:
                        return;
                }
            }

        });
    }
}
