/*
 * Static one-call helpers: one assembles DisplayImageOptions from two caching flags and three
 * placeholder drawables, and the other shows a Dialog.
 */
package com.belrorio.damoa.main_news;

import android.app.Dialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Outlined helpers: short call sequences shared by several screens, kept static (some callers
 * call them through a null variable).
 */
final class OutlineHelper {

    /**
     * The private constructor keeps the class from being instantiated; every member is static.
     */
    private OutlineHelper() {
    }

    /** Image loader options: caches and the images shown while loading, for an empty uri and on failure. */
    static DisplayImageOptions imageOptions(boolean cacheInMemory, boolean cacheOnDisk, int loadingRes, int emptyUriRes, int failRes) {
        // Each call builds a new options object; the three ids are drawable resources for loading,
        // an empty uri and a failure.
        return new DisplayImageOptions.Builder().cacheInMemory(cacheInMemory).cacheOnDisk(cacheOnDisk)
                .showImageOnLoading(loadingRes).showImageForEmptyUri(emptyUriRes).showImageOnFail(failRes).build();
    }

    /** Shows the dialog (the int and flag are passed as the callers give them). */
    static void showDialog(Dialog dialog, int mode, boolean flag) {
        dialog.show();
    }
}
