/*
 * Pins the horizontal coordinate of each touch gesture to where it began, so the WebView only ever
 * sees vertical motion.
 */
package com.belrorio.damoa.main_parents;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps the content WebView of DocumentDetailAtivity from scrolling sideways: every move keeps the
 * x of the first touch, so only vertical scrolling reaches the WebView.
 */
class WebViewTouchListener implements View.OnTouchListener {
    final DocumentDetailAtivity activity;
    private float downX;

    WebViewTouchListener(DocumentDetailAtivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Recorded once per gesture; every later event reuses it until the next
                // ACTION_DOWN.
                downX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // 가로 스크롤 방지
                event.setLocation(downX, event.getY());
                break;
        }
        // false lets the WebView handle the (adjusted) event as usual.
        return false;
    }
}
