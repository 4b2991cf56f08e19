/*
 * Supplies the Kakao SDK with its application configuration, which here consists only of the
 * application context; the stored app object is returned as that context each time the
 * configuration is asked for.
 */
package com.belrorio.damoa;

import android.content.Context;

import com.kakao.auth.IApplicationConfig;
import com.kakao.auth.KakaoAdapter;

class KakaoSdkAdapter extends KakaoAdapter{
    final ChildSafeApp app;

    KakaoSdkAdapter(ChildSafeApp applicationContext){
        app = applicationContext;
    }

    @Override
    public IApplicationConfig getApplicationConfig()
    {
        return new IApplicationConfig() {
            @Override
            public Context getApplicationContext() {
                return app;
            }
        };

    }


}
