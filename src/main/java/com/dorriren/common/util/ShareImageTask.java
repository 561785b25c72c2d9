/*
 * Downloads an image off the UI thread and then shares it. The constructor already shows a
 * progress dialog, so the task must be built on the UI thread. doInBackground downloads the first
 * parameter, and onPostExecute dismisses the dialog, then shares the file or shows a failure
 * toast.
 */
package com.dorriren.common.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

public class ShareImageTask extends AsyncTask {
    private Activity activity;
    ProgressDialog progressDialog;

    public ShareImageTask(Activity activity) {
        this.activity = activity;
        progressDialog = ProgressDialog.show(this.activity, "稍等", "正在准备分享...");
    }

    protected String downloadImage(String... path) {
        // A null first parameter becomes the string "null", which fails as a URL, so downloadFile
        // returns null.
        return ApplicationUtils.downloadFile(path[0] + "");
    }

    protected void onShareResult(String filePath) {
        progressDialog.dismiss();
        if (filePath != null) {
            ApplicationUtils.shareImage(activity, filePath + "");
        } else {
            ToastHelper.showToast(activity, "分享失败,无法获取到图片");
        }
        super.onPostExecute(filePath);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return downloadImage((String[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        onShareResult((String) o);
    }

    @Override
    protected void onPreExecute() {
        progressDialog.show();
        super.onPreExecute();
    }
}
