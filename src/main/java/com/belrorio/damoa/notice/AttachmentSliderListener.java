package com.belrorio.damoa.notice;

import android.content.Intent;

import com.belrorio.damoa.SliderDetailActivity;
import com.denzcoskun.imageslider.interfaces.ItemClickListener;

class AttachmentSliderListener implements ItemClickListener {
    final NotiDetailAtivity activity;

    AttachmentSliderListener(NotiDetailAtivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int i) {
        // 이미지 클릭시 액션
        Intent attachmentIntent = new Intent(activity,SliderDetailActivity.class);
        // Passes the whole attachment URL list plus the tapped index as "count"; the list is null
        // unless setAttachedUrl ran.
        attachmentIntent.putExtra("detail",activity.noticeItem.getAttachedUrl());
        attachmentIntent.putExtra("count",i);
        activity.startActivity(attachmentIntent);
    }
}
