/*
 * Shows the browser settings screen and saves each change the moment it is made. onCreate loads
 * the stored values into the checkboxes and the font-size summary, then sends every row's click to
 * onClick. onClick flips the matching checkbox and stores its new state: mostly in the default
 * preferences, some through SettingsManager, and no-image mode in its own nochartpattern file.
 * Font size is chosen in a reusable dialog and stored as "1", "2" or "3". restoreDefaults writes
 * every option's default back at once.
 */
package com.dorriren.module.setting;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorriren.BaseActivity;
import com.dorriren.R;
import com.dorriren.common.util.ApplicationUtils;
import com.dorriren.common.util.NightModeManager;
import com.dorriren.common.util.ToastHelper;

import java.io.File;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private CheckBox noChartCheckBox;
    private TextView fontSizeSummary;
    /**
     * Default preferences, assigned in onCreate. They hold the font size as text and the
     * InPrivate, MostVisited, PushMsg, free Wi-Fi and wipe-option flags that restoreDefaults
     * resets.
     */
    public SharedPreferences sharedPreferences;
    private TextView adblockText;
    private CheckingProgressDialog checkingDialog = null;
    // Rotation setting values.
    public static final int ROTATE_SCREEN_DEFAULT = 0;
    public static final int ROTATE_SCREEN_P = 1;
    public static final int ROTATE_SCREEN_L = 2;
    /**
     * Created on first use by showFontDialog and reused afterwards. The font buttons exist only
     * inside it, so applyFontSize can dismiss it without a null check.
     */
    Dialog fontDialog;

    private CheckBox nightModeCheckBox;

    private CheckBox mostVisitedCheckBox;

    private CheckBox inPrivateCheckBox;

    private CheckBox pushMsgCheckBox;
    private CheckBox freeWifiCheckBox;
    private RelativeLayout titleBar;

    /**
     * Shows a progress dialog. It then hands the market SDK an UpdateCheckListener holding that
     * same dialog, and after that this activity, in that order.
     */
    public void UpdateVersion() {
        checkingDialog = CheckingProgressDialog.create(this);
        checkingDialog.show();
        com.xiaomi.market.sdk.b.a(new UpdateCheckListener(this, checkingDialog));
        com.xiaomi.market.sdk.b.a(this);
    }

    // Recursively deletes files older than the given time and returns how many were deleted.
    final int deleteOldFiles(File f, long time) {
        int d = 0;
        // A null or non-directory argument returns 0 at once. For a flat folder with two files
        // older than time and one newer, the result is 2.
        if (f != null && f.isDirectory())
            try {
                for (File child : f.listFiles()) {
                    // A subdirectory's contents are handled first. The subdirectory itself can
                    // then be deleted if it ended up empty and older than time, which adds one
                    // more to the count.
                    if (child.isDirectory())
                        d += deleteOldFiles(child, time);
                    if (child.lastModified() < time)
                        if (child.delete())
                            d++;
                }
            } catch (Exception e) {
                // An exception, for example listFiles giving null for an unreadable folder, ends
                // the scan of this level only. The count gathered so far is still returned.
                e.printStackTrace();
            }
        return d;
    }

    public void iniSetNightMode() {
        // The overlay view is created once and reused on later calls, such as from setNightMode,
        // so setNightOverlay always receives the same view.
        if (mNightView == null) {
            mNightView = new View(this);
        }

        ApplicationUtils.setNightOverlay(this, isNight, mNightView);
    }

    @Override
    public void onClick(View v) {
        // This local hides the field of the same name. It opens the separate nochartpattern file,
        // used only by the no-image case; the InPrivate case reaches the default preferences
        // through this.
        SharedPreferences sharedPreferences = getSharedPreferences("nochartpattern", MODE_PRIVATE);
        switch (v.getId()) {
            case R.id.cancel:
                if (fontDialog != null) {
                    fontDialog.dismiss();
                }
                break;
            case R.id.font_one:
                applyFontSize(1);
                break;
            case R.id.font_two:
                applyFontSize(2);
                break;
            case R.id.font_three:
                applyFontSize(3);
                break;
            case R.id.abs_back_setting:
                finish();
                break;
            case R.id.nightmode:
                // Each row flips its checkbox by hand and then reads the new state back, so the
                // value stored or passed on matches what the checkbox shows.
                nightModeCheckBox.setChecked(!nightModeCheckBox.isChecked());
                boolean isNightMode = nightModeCheckBox.isChecked();
                ApplicationUtils.setNightMode(this, null, isNightMode);
                ApplicationUtils.setReaderNightMode(this, isNightMode);
                break;
            case R.id.FontSize:
                showFontDialog();
                break;

            case R.id.NoChartPatterns:
                noChartCheckBox.setChecked(!noChartCheckBox.isChecked());
                boolean isNoChartChecked = noChartCheckBox.isChecked();

                if (sharedPreferences != null) {
                    sharedPreferences.edit().putBoolean("NoChartPatterns", isNoChartChecked).commit();

                    if (isNoChartChecked) {
                        ToastHelper.showToast(this, "已开启智能无图");
                    } else {
                        ToastHelper.showToast(this, "已关闭智能无图");
                    }
                }

                break;
            case R.id.MostVisited:
                mostVisitedCheckBox.setChecked(!mostVisitedCheckBox.isChecked());
                // These three toggles go through SettingsManager setters, whereas restoreDefaults
                // writes MostVisited, PushMsg and auto_query_free_wifi directly.
                SettingsManager.getInstance().setMostVisited(mostVisitedCheckBox.isChecked());
                break;
            case R.id.free_wifi:
                freeWifiCheckBox.setChecked(!freeWifiCheckBox.isChecked());
                SettingsManager.getInstance().setFreeWifiEnabled(freeWifiCheckBox.isChecked());
                break;

            case R.id.InPrivate:
                inPrivateCheckBox.setChecked(!inPrivateCheckBox.isChecked());

                // Writes and toasts only when the stored InPrivate value differs from the new
                // checkbox state; if they already match, nothing is written.
                if (this.sharedPreferences.getBoolean("InPrivate", false) != inPrivateCheckBox.isChecked()) {
                    this.sharedPreferences.edit().putBoolean("InPrivate", inPrivateCheckBox.isChecked()).commit();
                    if (inPrivateCheckBox.isChecked()) {
                        ToastHelper.showToast(this, "已开启无痕模式");
                    } else {
                        ToastHelper.showToast(this, "已关闭无痕模式");
                    }
                }

                break;
            case R.id.PushMsg:
                pushMsgCheckBox.setChecked(!pushMsgCheckBox.isChecked());
                SettingsManager.getInstance().setPushMessage(pushMsgCheckBox.isChecked());
                break;

            case R.id.WipeCache:
                showWipeDataDialog();
                break;
            case R.id.CheckForUpdates:
                UpdateVersion();
                break;
            case R.id.BlockAds:
                Intent adblockSetting = new Intent();
                adblockSetting.setClass(this, AdblockSettingActivity.class);
                // The adblock screen can switch blocking on or off, and onResume rereads that
                // state when this screen is shown again.
                startActivity(adblockSetting);

                break;
            case R.id.Restoration:
                restoreDefaults();
                break;
            case R.id.About:
                Intent intent = new Intent();
                intent.setClass(this, AboutActivity.class);
                startActivity(intent);
                break;
        }

    }

    private void showFontDialog() {
        if (fontDialog == null) {
            fontDialog = new Dialog(this, R.style.dialog);
        }
        fontDialog.setCanceledOnTouchOutside(true);
        fontDialog.show();
        // Setting the content view on every call inflates fresh views, so the selection marker and
        // the four click listeners below are set up again each time the dialog opens.
        fontDialog.setContentView(R.layout.dialog_set_font);
        // A missing value counts as "2", and a stored "0" or "2" marks the middle size. Any other
        // number marks nothing, and text that is not a number makes parseInt throw.
        int fontSizeTag = Integer.parseInt(sharedPreferences.getString("FontSize", "2"));
        switch (fontSizeTag) {
            case 1:
                fontDialog.findViewById(R.id.sel_one).setVisibility(View.VISIBLE);
                break;
            case 0:
            case 2:
                fontDialog.findViewById(R.id.sel_two).setVisibility(View.VISIBLE);
                break;
            case 3:
                fontDialog.findViewById(R.id.sel_three).setVisibility(View.VISIBLE);
                break;
        }
        fontDialog.findViewById(R.id.font_one).setOnClickListener(this);
        fontDialog.findViewById(R.id.font_two).setOnClickListener(this);
        fontDialog.findViewById(R.id.font_three).setOnClickListener(this);
        fontDialog.findViewById(R.id.cancel).setOnClickListener(this);
    }

    private void applyFontSize(int fontSizeTag) {
        // The tag is stored as text, so 3 becomes "3", the form that showFontDialog and onCreate
        // parse back. The summary labels below are fixed strings, not the resource array onCreate
        // reads.
        sharedPreferences.edit().putString("FontSize", "" + fontSizeTag).commit();
        fontDialog.dismiss();
        switch (fontSizeTag) {
            case 1:
                fontSizeSummary.setText("小号");
                break;
            case 2:
                fontSizeSummary.setText("中号");
                break;
            case 3:
                fontSizeSummary.setText("大号");
                break;
        }
    }

    /**
     * Checkboxes are set directly rather than through onClick, so no toast or SettingsManager call
     * happens per option. Each value written matches the fallback onCreate uses for a missing key,
     * such as true for MostVisited and false for InPrivate.
     */
    private void restoreDefaults() {
        /* 恢复夜间模式 */
        nightModeCheckBox.setChecked(false);

        /* 恢复字体大小 */
        fontSizeSummary.setText("中号");
        fontSizeSummary.setTag("2");
        sharedPreferences.edit().putString("FontSize", "2").commit();

        /* 恢复智能无图 */
        noChartCheckBox.setChecked(false);
        getSharedPreferences("nochartpattern", MODE_PRIVATE).edit().putBoolean("NoChartPatterns", false).commit();

        /* 常去网址显示 */
        mostVisitedCheckBox.setChecked(true);
        sharedPreferences.edit().putBoolean("MostVisited", true).commit();

        /* 推送消息 */
        pushMsgCheckBox.setChecked(true);
        sharedPreferences.edit().putBoolean("PushMsg", true).commit();

        /*公用WIFI*/
        freeWifiCheckBox.setChecked(true);
        sharedPreferences.edit().putBoolean("auto_query_free_wifi", true).commit();

        /* 关闭无痕模式 */
        inPrivateCheckBox.setChecked(false);
        sharedPreferences.edit().putBoolean("InPrivate", false).commit();

		/* 全部浏览记录 */
        sharedPreferences.edit().putBoolean("WIPEWebViewCache", true).commit();
        // All four wipe options go back to checked. These are the keys WipeCheckChangeListener
        // writes from the clear-data dialog.
        sharedPreferences.edit().putBoolean("WIPECookies", true).commit();
        sharedPreferences.edit().putBoolean("WipeHistory", true).commit();
        sharedPreferences.edit().putBoolean("WipeSearch", true).commit();

		/* 恢复广告拦截原始数据 */
        AdblockPrefs.setState(true);
        // The label is set here because onResume refreshes it only when the screen resumes.
        adblockText.setText("已开启");
        AdblockPrefs.setNoticeState(false);
        // Zeroes the stored blocked-ad count, the same reset ClearRecordClickListener performs.
        AdblockPrefs.resetInt("all_calculate");

        ApplicationUtils.setReaderNightMode(this, false);
        // The night checkbox was unchecked directly above, so the off state goes out through
        // NightModeManager and the reader setting is cleared. The nightmode row uses
        // ApplicationUtils.setNightMode instead.
        NightModeManager.getInstance().notifyNightMode(false);
        ToastHelper.showToast(this, R.string.pref_restored);

    }

    private void showWipeDataDialog() {
        // A new dialog is built on each call. Both button listeners receive this same instance, so
        // either one can close it.
        Dialog dialog = new Dialog(this, R.style.dialog);
        DialogWipeDataView wipeDataView = new DialogWipeDataView(this);
        wipeDataView.setTitle("清除浏览记录");
        wipeDataView.setDoneButton("确定", new ConfirmWipeClickListener(this, dialog));
        wipeDataView.setCancelButton("取消", new CancelWipeClickListener(this, dialog));
        dialog.setContentView(wipeDataView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.setting_main);
        iniSetNightMode();
        // Must be set before the reads below and before any click, since onClick, showFontDialog
        // and applyFontSize all use this field.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // back
        findViewById(R.id.abs_back_setting).setOnClickListener(this);
        // font setting
        findViewById(R.id.FontSize).setOnClickListener(this);
        findViewById(R.id.BlockAds).setOnClickListener(this);
        findViewById(R.id.NoChartPatterns).setOnClickListener(this);
        findViewById(R.id.MostVisited).setOnClickListener(this);
        findViewById(R.id.Restoration).setOnClickListener(this);
        findViewById(R.id.WipeCache).setOnClickListener(this);
        findViewById(R.id.free_wifi).setOnClickListener(this);
        findViewById(R.id.InPrivate).setOnClickListener(this);
        findViewById(R.id.CheckForUpdates).setOnClickListener(this);
        findViewById(R.id.Feedback).setOnClickListener(this);
        findViewById(R.id.About).setOnClickListener(this);
        findViewById(R.id.nightmode).setOnClickListener(this);
        findViewById(R.id.PushMsg).setOnClickListener(this);

        // The stored value must be 1 to 3 here; for example, "3" selects index 2 of the font size
        // entries.
        int fontSizeTag = Integer.parseInt(sharedPreferences.getString("FontSize", "2"));
        String fontSizearrays[] = getResources().getStringArray(R.array.entries_fontsize_list_preference);
        fontSizeSummary = ((TextView) findViewById(R.id.summary_font));
        fontSizeSummary.setText(fontSizearrays[fontSizeTag - 1]);

        nightModeCheckBox = ((CheckBox) findViewById(R.id.checkbox_nightmode));
        nightModeCheckBox.setChecked(sharedPreferences.getBoolean("reader_mode_night_53", false));
        // no image setting
        noChartCheckBox = ((CheckBox) findViewById(R.id.checkbox_nochart));
        noChartCheckBox.setChecked(getSharedPreferences("nochartpattern", MODE_PRIVATE).getBoolean("NoChartPatterns", false));

        //最常访问设置
        mostVisitedCheckBox = ((CheckBox) findViewById(R.id.checkbox_mostvisited));
        mostVisitedCheckBox.setChecked(sharedPreferences.getBoolean("MostVisited", true));

        //无痕模式
        inPrivateCheckBox = ((CheckBox) findViewById(R.id.checkbox_inprivate));
        inPrivateCheckBox.setChecked(sharedPreferences.getBoolean("InPrivate", false));

        //推送消息
        pushMsgCheckBox = ((CheckBox) findViewById(R.id.checkbox_pushmsg));
        pushMsgCheckBox.setChecked(sharedPreferences.getBoolean("PushMsg", true));

        freeWifiCheckBox = ((CheckBox) findViewById(R.id.checkbox_free_wifi));
        freeWifiCheckBox.setChecked(sharedPreferences.getBoolean("auto_query_free_wifi", true));

        adblockText = (TextView) this.findViewById(R.id.adblock_text);
        // titleBar has to be found before setNightMode runs, or its background colour is left
        // unchanged.
        titleBar = (RelativeLayout) this.findViewById(R.id.title_bar);
        setNightMode(isNight);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reread on every resume, so a change made in AdblockSettingActivity shows on return. A
        // missing state counts as on.
        String adblockTextTip = AdblockPrefs.getState() ? "已开启" : "未开启";
        adblockText.setText(adblockTextTip);
    }

    @Override
    public void setNightMode(Boolean isNight) {
        // The flag is stored first because iniSetNightMode reads isNight. titleBar is null if this
        // runs before onCreate has found it, and then only the overlay changes.
        this.isNight = isNight;

        iniSetNightMode();
        if (titleBar != null) {
            titleBar.setBackgroundResource(isNight ? R.color.wbs_background_night_light :
                    R.color.wbs_base_title_color);
        }

        super.setNightMode(isNight);
    }
}
