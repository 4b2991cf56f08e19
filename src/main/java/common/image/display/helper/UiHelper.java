/*
 * Builds Universal Image Loader display options in one call. The options carry memory and disk
 * caching flags and three drawable resources: one shown while an image loads, one for an empty uri
 * and one when loading fails. Each call returns a new options object.
 */
package common.image.display.helper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Outlined helpers: short call sequences shared by several screens, kept static (some callers
 * call them through a null variable).
 */
public final class UiHelper {

    private UiHelper() {
    }

    /** Image loader options: caches and the images shown while loading, for an empty uri and on failure. */
    public static DisplayImageOptions createDisplayOptions(boolean cacheInMemory, boolean cacheOnDisk, int loadingRes, int emptyUriRes, int failRes) {
        return new DisplayImageOptions.Builder().cacheInMemory(cacheInMemory).cacheOnDisk(cacheOnDisk)
                .showImageOnLoading(loadingRes).showImageForEmptyUri(emptyUriRes).showImageOnFail(failRes).build();
    }
}
