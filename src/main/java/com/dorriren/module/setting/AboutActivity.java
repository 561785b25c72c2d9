/*
 * About screen that shows the app version and lets the user start an update check. onCreate wires
 * the title bar, the back button and the version rows to onClick and fills in the version text. A
 * check_version tap creates a progress dialog and hands it to the update check, while a txt_update
 * tap runs the same check with whatever dialog field is current.
 */
package com.dorriren.module.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorriren.BaseActivity;
import com.dorriren.R;
import com.dorriren.common.AppConfig;
import com.dorriren.common.util.ApplicationUtils;
import com.dorriren.common.util.ToastHelper;

public class AboutActivity extends BaseActivity implements android.view.View.OnClickListener {

    private TextView versionText;
    private TextView updateText;
    private TextView officialAddressText;
    private String spanText;
    private RelativeLayout titleBar;

    /**
     * Null until a check_version tap with a network connection creates it; UpdateVersion passes
     * whatever value is current to its listener.
     */
    private CheckingProgressDialog checkingDialog = null;

    public AboutActivity() {
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.check_version:
                // Without a connection the tap falls through and does nothing, so no dialog is
                // created.
                if(ApplicationUtils.isNetworkConnected(true)) {
                    this.checkingDialog = CheckingProgressDialog.create(this);
                    this.checkingDialog.show();
                    this.UpdateVersion();
                    return;
                }
                break;
            // This path creates no dialog, so the listener gets null, or the dialog from an
            // earlier check_version tap.
            case R.id.txt_update:
                this.UpdateVersion();
                return;
            case R.id.abs_back:
                finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_about);
        // The overlay is built from isNight as it stands before the title bar is colored at the
        // end of onCreate.
        iniSetNightMode();
        ((TextView)this.findViewById(R.id.abs_title)).setText("关于");
        this.findViewById(R.id.abs_back).setOnClickListener(this);
        this.findViewById(R.id.check_version).setOnClickListener(this);
        this.findViewById(R.id.official_address).setOnClickListener(this);
        this.updateText = (TextView)this.findViewById(R.id.txt_update);
        this.versionText = (TextView)this.findViewById(R.id.txt_version);
        this.updateText.setOnClickListener(this);
        this.officialAddressText = (TextView)this.findViewById(R.id.txt_official_address);
        this.spanText = "";
        SpannableStringBuilder builder = new SpannableStringBuilder(this.spanText);
        // Highlight the part after the 7-character label
        if(this.spanText.length() > 7) {
            // The length guard keeps the start at 7 below the end,
            // so a 12-character text is coloured from index 7 to 12.
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#2DAAEB")), 7, this.spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        this.officialAddressText.setText(builder);
        // AppConfig can pin the shown version to versionName instead of the one read from the
        // installed package.
        if(AppConfig.useFixedVersion) {
            this.versionText.setText("版本信息 : v" + AppConfig.versionName);
        } else {
            this.versionText.setText("版本信息 : v" + ApplicationUtils.getVersionName(this));
        }

        this.UpdateVersionFirst();
        this.titleBar = (RelativeLayout)this.findViewById(R.id.title_bar);
        // This must come after titleBar is looked up, because setNightMode skips coloring while
        // titleBar is null.
        this.setNightMode(this.isNight);
    }

    @Override
    protected void onDestroy() {
        ToastHelper.cancel();
        super.onDestroy();
    }

    @Override
    public void setNightMode(Boolean night) {
        // Here only the title bar is recolored; the night overlay is applied once, by
        // iniSetNightMode in onCreate.
        this.isNight = night;
        if(this.titleBar != null) {
            this.titleBar.setBackgroundColor(this.getResources().getColor(night.booleanValue()?R.color.wbs_background_night_light:R.color.wbs_base_title_color));
        }

    }

    public void UpdateVersion() {
        // The listener is built with this activity and the current checkingDialog before the check
        // itself is started on the next line.
        com.xiaomi.market.sdk.b.a(new UpdateCheckListener(this, checkingDialog));
        com.xiaomi.market.sdk.b.a(this);
    }

    public void UpdateVersionFirst() {
    }

    public void iniSetNightMode() {
        // The overlay view is created once and reused on later calls, so repeated calls don't add
        // more views.
        if(this.mNightView == null) {
            this.mNightView = new View(this);
        }

        ApplicationUtils.setNightOverlay(this, this.isNight, this.mNightView);
    }
}
