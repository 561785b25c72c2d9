package com.dorriren.module.setting;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.text.TextUtils;

import com.dorriren.common.util.ToastHelper;
import com.dorriren.downloadprovider.downloads.DownloadManager;
import com.dorriren.downloadprovider.downloads.DownloadRequest;

/**
 * Result of an update check the user started: closes the checking dialog, then downloads an
 * offered update (status 0 with an APK URL) or says the app is up to date.
 */
class UpdateCheckListener implements com.xiaomi.market.sdk.c {
    final Activity activity;
    final Dialog dialog;

    UpdateCheckListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void a(int status, com.xiaomi.market.sdk.a_2 reply) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (status == 0 && reply != null && !TextUtils.isEmpty(reply.d)) {
            new DownloadManager(activity).enqueue(new DownloadRequest(Uri.parse(reply.d)));
        } else {
            ToastHelper.showToast(activity, "已是最新版本");
        }
    }
}
