/*
 * Starts the ad-count toast check for a loaded page: checkAds notes whether the URL shares a
 * domain with the last toasted page, then runs an AdCheckTask on a new thread that reports through
 * the AdCountHandler.
 */
package com.dorriren.browser;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.dorriren.common.util.DomainUtils;

public class AdBlockChecker {
    private static AdBlockChecker instance;
    boolean sameDomain;
    String pageUrl;
    Handler handler;
    static Context appContext;
    public static AdBlockChecker getInstance(Context context) {
        // Each call replaces the stored context, even when the instance already exists.
        appContext = context;
        if (instance == null)
            instance = new AdBlockChecker();
        return  instance;
    }

    /**
     * A same-domain follow-up URL sets sameDomain, which suppresses the next toast.
     */
    synchronized void checkAds(String url) {
        // pageUrl stays empty until a toast has been sent, so the first check never counts as
        // same-domain.
        if (!TextUtils.isEmpty(pageUrl)) {
            sameDomain = DomainUtils.isSameDomain(pageUrl, url);
        }

        // Made without a Looper argument, so it binds to the thread that first calls checkAds,
        // which must have a Looper.
        if (handler == null)
            handler = new AdCountHandler(this);

        Thread thread = new Thread(new AdCheckTask(this, url));
        thread.start();
    }
}
