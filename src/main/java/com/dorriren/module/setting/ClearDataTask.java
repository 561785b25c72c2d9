/*
 * Clears browsing data off the main thread. SettingsManager decides which kinds are cleared:
 * cookies, the cache directory, history flags in the bookmark store and typed-URL history. A
 * progress dialog is shown before the work and dismissed afterwards with a completion toast.
 */
package com.dorriren.module.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.webkit.CookieManager;

import com.dorriren.R;
import com.dorriren.browser.urlenter.UrlInputView;
import com.dorriren.common.util.ToastHelper;
import com.dorriren.syncbookmark.BookmarkDao;

import java.io.File;

public class ClearDataTask extends AsyncTask<String, String, String> {
    ProgressDialog progressDialog;
    final SettingActivity activity;
    private final Activity context;

    public ClearDataTask(SettingActivity activity, Activity context) {
        this.activity = activity;
        this.context = context;
    }

    protected String clearAllData(String... params) {


        // clear cookies
        if (SettingsManager.getInstance().shouldClearCookies()) {
            CookieManager.getInstance().removeAllCookie();
        }
        // clear cache
        if (SettingsManager.getInstance().shouldClearCache()) {
            File file = activity.getCacheDir();
            File[] files;

            // Only direct children are deleted here. File.delete does not recurse, so non-empty
            // subfolders and the cache folder itself survive until the pass below.
            if (file != null && file.exists() && file.isDirectory()) {
                files = file.listFiles();

                for (File f2 : files) {
                    f2.delete();
                }

                file.delete();
            }

            // Passing the current time as the cutoff makes every file modified before now
            // eligible, so this recursive pass removes what the flat loop above could not.
            activity.deleteOldFiles(activity.getApplicationContext().getCacheDir(), System.currentTimeMillis());
        }

        if (SettingsManager.getInstance().shouldClearHistory()) {
            BookmarkDao.clearHistoryFlags(context);
        }

        if (SettingsManager.getInstance().shouldClearInputHistory()) {
            UrlInputView.clearHistory(context);
        }

        try {
            // Keeps the progress dialog up for at least half a second. An interrupt only ends the
            // wait early.
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return "";
    }

    protected void showClearedResult(String result) {
        // Runs on the main thread through onPostExecute, so the dialog and toast can be touched
        // here.
        progressDialog.dismiss();
        super.onPostExecute(result);
        ToastHelper.showToast(context, R.string.clear_record_text);
    }

    /**
     * Async Task methods
     */

    @Override
    protected String doInBackground(String... args) {
        return clearAllData(args);
    }

    @Override
    protected void onPostExecute(String result) {
        showClearedResult(result);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before doInBackground, so the dialog exists by the time
        // showClearedResult dismisses it.
        progressDialog = ProgressDialog.show(context, "稍等", "正在清空数据...");
        super.onPreExecute();
    }
}
