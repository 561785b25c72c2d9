package com.dorriren.module.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.WebSettings;

import com.dorriren.browser.CacheQuota;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings, kept in the default shared preferences. init builds the instance and sets
 * it up on BackgroundExecutor (SettingInitRunnable); WebViews get the user's text size through
 * apply, and their settings follow later changes of it.
 */
public class SettingsManager implements SharedPreferences.OnSharedPreferenceChangeListener {
    static String homePage;
    static boolean ready = false;
    private static SettingsManager instance;

    Context context;
    float fontScale = 1.0f;
    CacheQuota cacheQuota;
    private SharedPreferences prefs;
    private boolean logEnabled = true;
    private boolean syncEnabled;
    private boolean bookmarkSyncing;
    private final List<WeakReference<WebSettings>> managedSettings = new ArrayList<WeakReference<WebSettings>>();

    private SettingsManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    /**
     * Builds the instance, starts its setup in the background, and then loads the ad-block rules in
     * the background too.
     */
    public static void init(Context context) {
        instance = new SettingsManager(context);
        BackgroundExecutor.execute(new SettingInitRunnable(instance));
        BackgroundExecutor.execute(new AdRulesLoadRunnable(instance.context));
    }

    public static SettingsManager getInstance() {
        return instance;
    }

    /** Waits until SettingInitRunnable has finished. */
    private static void requireInitialization() {
        synchronized (SettingsManager.class) {
            while (!ready) {
                try {
                    SettingsManager.class.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    String getAppDataDirectory() {
        return context.getDir("appcache", Context.MODE_PRIVATE).getPath();
    }

    void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /** The legacy "text_size" preference (a WebSettings.TextSize name), NORMAL if unset. */
    WebSettings.TextSize getTextSize() {
        return WebSettings.TextSize.valueOf(prefs.getString("text_size", WebSettings.TextSize.NORMAL.name()));
    }

    void setTextZoom(int zoom) {
        prefs.edit().putInt("text_zoom", zoom).apply();
    }

    /**
     * The zoom in percent: FontSize "1" small (75), "2" or "0" medium (100), "3" large (150); with
     * no FontSize chosen, the zoom migrated from the legacy text size (100 if none).
     */
    int getTextZoom() {
        if (prefs.contains("FontSize")) {
            String fontSize = prefs.getString("FontSize", "2");
            if ("1".equals(fontSize)) {
                return 75;
            } else if ("3".equals(fontSize)) {
                return 150;
            }
            return 100;
        }
        return prefs.getInt("text_zoom", 100);
    }

    /** Applies the user's settings to a WebView's settings and keeps them in step with changes. */
    public void apply(WebSettings settings) {
        requireInitialization();
        synchronized (managedSettings) {
            managedSettings.add(new WeakReference<WebSettings>(settings));
        }
        sync(settings);
    }

    private void sync(WebSettings settings) {
        settings.setTextZoom((int) (getTextZoom() * fontScale));
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("FontSize".equals(key) || "text_zoom".equals(key)) {
            synchronized (managedSettings) {
                for (int i = managedSettings.size() - 1; i >= 0; i--) {
                    WebSettings settings = managedSettings.get(i).get();
                    if (settings == null) {
                        managedSettings.remove(i);
                    } else {
                        sync(settings);
                    }
                }
            }
        }
    }

    public boolean isAutoQueryEnabled() {
        return prefs.getBoolean("auto_query_free_wifi", true);
    }

    /** Free-WiFi queries are off when the user or the app switched them off. */
    public boolean isFreeWifiClosed() {
        return !isAutoQueryEnabled();
    }

    public void setFreeWifiEnabled(boolean enabled) {
        prefs.edit().putBoolean("auto_query_free_wifi", enabled).commit();
    }

    public boolean isPrivateBrowsing() {
        return prefs.getBoolean("InPrivate", false);
    }

    public void setMostVisited(boolean show) {
        prefs.edit().putBoolean("MostVisited", show).commit();
    }

    public void setPushMessage(boolean enabled) {
        prefs.edit().putBoolean("PushMsg", enabled).commit();
    }

    public boolean shouldClearCookies() {
        return prefs.getBoolean("WIPECookies", true);
    }

    public boolean shouldClearCache() {
        return prefs.getBoolean("WIPEWebViewCache", true);
    }

    public boolean shouldClearHistory() {
        return prefs.getBoolean("WipeHistory", true);
    }

    public boolean shouldClearInputHistory() {
        return prefs.getBoolean("WipeSearch", true);
    }

    public void setSyncEnabled(boolean enabled) {
        syncEnabled = enabled;
    }

    public void setBookmarkSyncing(boolean syncing) {
        bookmarkSyncing = syncing;
    }
}
