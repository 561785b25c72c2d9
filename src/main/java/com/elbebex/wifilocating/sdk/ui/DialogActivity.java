package com.elbebex.wifilocating.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elbebex.wifilocating.stat.StatReporter;
import com.elbebex.wifilocating.sdk.connect.ResourceUtil;
import com.elbebex.wifilocating.sdk.ui.dialog.DialogBuilder;
import com.elbebex.wifilocating.sdk.ui.dialog.WifiDialog;

public class DialogActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取Intent
        final Intent intent = getIntent();
        final String pkgName = intent.getStringExtra("pkg_name");

        // 不是自己的包名唤起的，finish
        if (TextUtils.isEmpty(pkgName) || !this.getPackageName().equals(pkgName)) {
            new StringBuilder("not my show").append(this.getPackageName());
            this.finish();
            return;
        }

        // 获取要显示的对话框ID
        final int type = intent.getIntExtra("extra_dialog_id", 0);
        if (-1 != type) {
            this.showDialog(type);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch (id) {
            case 0:
                DialogBuilder builder = new DialogBuilder(this);
                builder
                        .setTitle(ResourceUtil.getDrawableId(this.getApplicationContext(), "icon"))
                        .setTitleId(ResourceUtil.getStringId(this.getApplicationContext(), "manage_hotspot_tip_title"))
                        .setMessage(ResourceUtil.getStringId(this.getApplicationContext(), "manage_hotspot_tip_content"))
                        .setSecondButton(ResourceUtil.getStringId(this.getApplicationContext(), "confirm"),
                                new DownloadClickListener(this))
                        .setFirstButton(ResourceUtil.getStringId(this.getApplicationContext(), "no_need_wifi_master_key"),
                                new DenyClickListener(this)).setOnCancelListener(new CancelListener(this));

                // StatReport for Dialog Showed
                StatReporter.getInstance(getApplicationContext()).record("SN0001_SDK");
                return builder.create();

            default:
                this.finish();
                break;
        }

        return dialog;
    }
}
