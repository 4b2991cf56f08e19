/*
 * Renders one school's detail page from intent extras plus the local school_info table. The name
 * goes into both the toolbar title and a text view. The logo loads asynchronously through
 * Universal Image Loader with one placeholder for the loading, empty and failed states. The info
 * text is assembled from every stored row for the school code. Nothing is kept after onCreate, and
 * the toolbar's navigation simply finishes the page.
 */
package com.belrorio.damoa.notice;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * A school's page: its logo and name from the extras "school_code", "school_name" and
 * "school_logo" (or "logo_url"), and, when the user registered it, the address and classes
 * stored in school_info.
 */
public class SchoolMain extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_main);

        // Only the logo has a fallback key; the code and name are used as they come, even when
        // absent.
        String schoolCode = getIntent().getStringExtra("school_code");
        String schoolName = getIntent().getStringExtra("school_name");
        String logo = getIntent().getStringExtra("school_logo");
        // "school_logo" wins, and "logo_url" is read only when that is null or empty, so callers
        // may use either key.
        if (logo == null || logo.isEmpty()) {
            logo = getIntent().getStringExtra("logo_url");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle(schoolName);
            }
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        ImageView logoView = (ImageView) findViewById(R.id.image_school_logo);
        TextView nameView = (TextView) findViewById(R.id.school_name);
        TextView infoView = (TextView) findViewById(R.id.school_info);
        nameView.setText(schoolName);

        // 로고 파일명이 있으면 그것으로, 없으면 학교코드로 (목록 화면과 같은 경로)
        String url = "https://sms.pen.go.kr/files/school_logo/" + (logo != null && !logo.isEmpty() ? logo : schoolCode);
        // RGB_565 and power-of-two sampling keep the decoded bitmap small, and the same
        // school_logo_70 drawable stands in while loading, for an empty URI and on failure.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.school_logo_70)
                .showImageForEmptyUri(R.drawable.school_logo_70)
                .showImageOnFail(R.drawable.school_logo_70)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // The image loads off the main thread and is set when it is ready; with a null listener
        // nothing else reacts to the result.
        ImageLoader.getInstance().displayImage(url, logoView, options, null);

        // 등록한 학교면 주소와 학급을 보여줌
        ContentValues values = new ContentValues();
        values.put("code", schoolCode);
        // Returns the school_info rows matching the code in values; a school registered with
        // several classes yields several rows.
        Cursor cursor = databaseHelper.NoClSchoolAvailable(values);
        StringBuilder info = new StringBuilder();
        while (cursor.moveToNext()) {
            // The address is taken from the first row only, e.g. rows ("A", "1-2") and ("A", "")
            // give "A\n1-2".
            if (info.length() == 0) {
                info.append(cursor.getString(cursor.getColumnIndex("address")));
            }
            String displayClass = cursor.getString(cursor.getColumnIndex("display_class"));
            // A null or empty class adds no line, so a school registered without a class shows
            // only its address.
            if (displayClass != null && !displayClass.isEmpty()) {
                info.append("\n").append(displayClass);
            }
        }
        cursor.close();
        // With no matching rows the text is empty, which is what a school the user has not
        // registered shows.
        infoView.setText(info.toString());
    }
}
