package com.elbebex.wifilocating.sdk.service;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;

final class ApkInstallTask extends AsyncTask<Void, Void, Boolean> {
    final WifiService service;

    ApkInstallTask(WifiService service) {
        this.service = service;
    }

    @Override
    protected final Boolean doInBackground(Void... param) {
        return this.service.downloadApk();
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        if (result && WifiService.enabled) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(new File(WifiService.apkPath)), "application/vnd.android.package-archive");
            this.service.startActivity(intent);
        }
    }
}
