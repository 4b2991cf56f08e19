/*
 * Runs once when the process starts. It stores the installed version code and version name in the
 * private "pref" preferences and sets up the global Universal Image Loader singleton. It then
 * initializes the Kakao SDK through a KakaoSdkAdapter and registers an ActivityLifecycleTracker
 * for activity callbacks. MultiDex is installed in attachBaseContext, which runs before onCreate.
 */
package com.belrorio.damoa;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.multidex.MultiDex;

import com.kakao.auth.KakaoSDK;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class ChildSafeApp extends Application{
    public com.nostra13.universalimageloader.core.DisplayImageOptions defaultOptions;
    Activity currentActivity;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    @Override
    public void onCreate() {
        super.onCreate();
        prefs = getSharedPreferences("pref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        try {
            PackageInfo info = this.getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            // The version keys are rewritten on every launch, and apply() saves them in the
            // background.
            prefsEditor.putInt("app_version", info.versionCode);
            prefsEditor.putString("app_version_name", info.versionName);
            prefsEditor.apply();

        } catch (PackageManager.NameNotFoundException e) {
            // The catch only logs, so any version values saved on an earlier launch stay as they
            // were.
            e.printStackTrace();
        }

        UILConfig();
        KakaoSDK.init(new KakaoSdkAdapter(this));
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(this));


    }
    public void UILConfig(){
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getApplicationContext());
        // NORM_PRIORITY - 2 is 5 - 2 = 3, so image loading threads run below normal priority.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator());
        // 50 * 1024 * 1024 = 52,428,800 bytes.
        config.diskCacheSize(50*1024*1024); // 50 MiB 디스크 캐시 크기
        // LIFO makes the most recently requested image load first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();
        ImageLoader.getInstance().init(config.build());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This comes after super.attachBaseContext because MultiDex needs the base context
        // attached.
        MultiDex.install(this);
    }
}
