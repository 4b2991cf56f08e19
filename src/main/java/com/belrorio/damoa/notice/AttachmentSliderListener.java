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
        // The slider shows only the photo ("p") attachments, so "count" (the tapped slide) indexes
        // the photo URLs, and those are what is passed.
        java.util.ArrayList<String> photos = new java.util.ArrayList<>();
        for (int a = 0; a < activity.noticeItem.getAttachedUrl().size(); a++) {
            if (activity.noticeItem.getAttachedType().get(a).equals("p")) photos.add(activity.noticeItem.getAttachedUrl().get(a));
        }
        attachmentIntent.putExtra("detail",photos);
        attachmentIntent.putExtra("count",i);
        activity.startActivity(attachmentIntent);
    }
}
