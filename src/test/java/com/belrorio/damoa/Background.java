/*
 * Waits for work that the app runs on its own threads. It idles the main looper, sleeps in 10 ms
 * steps (up to 500 steps, about 5 s) while nothing is queued, and then runs whatever was posted.
 * If nothing arrives within that time, it returns without failing.
 */
package com.belrorio.damoa;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;

/** Work that the app hands to its own threads: waits until it posts back to the main thread, then runs it. */
public class Background {
    public static void awaitPost() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        main.idle();
        for (int i = 0; i < 500 && main.isIdle(); i++) {
            Thread.sleep(10);
        }
        main.idle();
    }
}
