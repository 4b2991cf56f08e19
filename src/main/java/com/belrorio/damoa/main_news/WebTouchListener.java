/*
 * Touch listener for the NewsDetailAtivity body that pins each gesture's x to where the gesture
 * began.
 */
package com.belrorio.damoa.main_news;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps the detail body from moving sideways: the body is laid out at device width with the
 * horizontal scroll bar off, and every move of a gesture is given the x where the finger went
 * down, so only the vertical part of a drag reaches the WebView. Taps and long presses (the
 * image context menu) pass through unchanged.
 */
class WebTouchListener implements View.OnTouchListener {
    final NewsDetailAtivity activity;
    /**
     * The x of the last ACTION_DOWN; each new gesture overwrites it before any move uses it.
     */
    float downX;

    WebTouchListener(NewsDetailAtivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // getAction() is compared unmasked, so multi-pointer actions such as ACTION_POINTER_DOWN
        // match no case and pass through unchanged.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only x is replaced: a drag from (100, 400) to (160, 300) reaches the WebView as
                // (100, 300).
                event.setLocation(downX, event.getY());
                break;
        }
        // false: the WebView still handles the (adjusted) event itself.
        return false;
    }
}
