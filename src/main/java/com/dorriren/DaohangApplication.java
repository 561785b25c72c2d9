/*
 * Application subclass that, when created, stores itself and its application context in static
 * fields, creates the CookieSyncManager, and initialises SettingsManager with itself.
 */
package com.dorriren;

import android.app.Application;
import android.content.Context;
import android.webkit.CookieSyncManager;

import com.dorriren.module.setting.SettingsManager;

public class DaohangApplication extends Application {

    private static DaohangApplication instance = null;
    private static float screenScale = 0.0F;

    public String TAG = "DaohangApplication";

    public static DaohangApplication getApplication() {
        return instance;
    }

    /**
     * The first call reads the display density through mContext, so onCreate must have run, and
     * caches it; zero means "not read yet", so a density of zero would be read again on every
     * call.
     */
    public static float getScreenScale() {
    	float ret = 0;
    	if(screenScale!=0){
    		ret = screenScale;
    	}else{
    		screenScale=mContext.getResources().getDisplayMetrics().density;
    		ret = screenScale;
    	}
        return ret;
    }

    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mContext = this.getApplicationContext();
        // 加强WebView的支持
        CookieSyncManager.createInstance(this);
        SettingsManager.init(DaohangApplication.getApplication());
    }

}
