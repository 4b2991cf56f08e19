/*
 * Opens one image full screen in a zoomable PhotoView, loaded by Glide from the "url" extra and
 * scaled with fitCenter so it fits inside the view without cropping.
 */
package com.belrorio.damoa;

import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

/**
 * Full-screen view of one image, from the String extra "url" (a photo page's tap in
 * MediaPreviewFragment).
 */
public class SliderDetailActivity2 extends BaseActivity {
    PhotoView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slider_detail2);

        photoView = findViewById(R.id.photo_view);
        String url = getIntent().getStringExtra("url");
        Glide.with(this).load(url).fitCenter().into(photoView);
    }
}
