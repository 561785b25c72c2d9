/*
 * Settings screen for ad blocking, with a main on/off switch, a notice switch and a count of
 * blocked items that the user can clear. Tapping a row flips its checkbox, and the checkbox
 * callback persists the new value through AdblockPrefs, logs an analytics event and shows or hides
 * the notice options. onCreate attaches the callbacks before it loads the stored values. As a
 * result, loading a stored value that differs from the layout's initial state runs the same
 * callback and writes that value back.
 */
package com.dorriren.module.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorriren.BaseActivity;
import com.dorriren.R;
import com.dorriren.common.util.ApplicationUtils;
import com.dorriren.widget.CustomDialog;
import com.umeng.analytics.MobclickAgent;

public class AdblockSettingActivity extends BaseActivity implements android.view.View.OnClickListener, android.widget.CompoundButton.OnCheckedChangeListener {

    private CheckBox switchBox;
    private CheckBox toastBox;
    TextView calculateText;
    private RelativeLayout titleBar;

    public AdblockSettingActivity() {
    }

    /**
     * The confirm action goes to ClearRecordClickListener, which receives this activity and the
     * dialog so it can act on both.
     */
    private void showClearDialog() {
        CustomDialog dialog = new CustomDialog(this);
        dialog.setNightMode(this.isNight);
        dialog.show();
        dialog.setMessage(R.string.adb_clear_msg);
        dialog.setConfirmText(this.getString(R.string.adb_clear_text));
        dialog.setConfirmTextColor(R.color.dialog_lite_green_btn_color);
        dialog.setConfirmListener(new ClearRecordClickListener(this, dialog));
    }

    public void iniSetNightMode() {
        if(this.mNightView == null) {
            this.mNightView = new View(this);
        }

        ApplicationUtils.setNightOverlay(this, this.isNight, this.mNightView);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // The button is matched by identity against the two stored boxes; a change from any other
        // button is ignored.
        if(button == this.switchBox) {
            if(checked) {
                MobclickAgent.onEvent(this, "adblock_open");
            } else {
                MobclickAgent.onEvent(this, "adblock_close");
            }

            // The state is saved before the notice layout is toggled, so the stored value follows
            // every change, including changes made by code in onCreate.
            AdblockPrefs.setState(checked);
            View subSwitchLayout = this.findViewById(R.id.sub_switch_layout);
            // The notice options stay hidden while blocking is off.
            int visibility;
            if(checked) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }

            subSwitchLayout.setVisibility(visibility);
        } else if(button == this.toastBox) {
            // The notice preference is saved independently of the main switch, so it keeps its
            // value while the main switch is off and its layout is hidden.
            AdblockPrefs.setNoticeState(checked);
            if(checked) {
                MobclickAgent.onEvent(this, "adblock_notify_open");
            } else {
                MobclickAgent.onEvent(this, "adblock_notify_close");
            }
        }

    }

    @Override
    public void onClick(View view) {
        // Row taps only invert the checkbox. setChecked then fires onCheckedChanged, because the
        // state always changes here, and that callback does the saving and logging.
        switch(view.getId()) {
            case R.id.adblock_calculate:
                this.showClearDialog();
                break;
            case R.id.adblock_switch:
                if(this.switchBox.isChecked()) {
                    this.switchBox.setChecked(false);
                    return;
                }

                this.switchBox.setChecked(true);
                break;
            case R.id.adblock_toast:
                if(this.toastBox.isChecked()) {
                    this.toastBox.setChecked(false);
                    return;
                }

                this.toastBox.setChecked(true);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.adb_setting_layout);
        ((TextView)this.findViewById(R.id.abs_title)).setText("广告拦截设置");
        this.findViewById(R.id.adblock_calculate).setOnClickListener(this);
        this.findViewById(R.id.adblock_switch).setOnClickListener(this);
        this.findViewById(R.id.adblock_toast).setOnClickListener(this);
        this.switchBox = (CheckBox)this.findViewById(R.id.checkbox_switch);
        this.toastBox = (CheckBox)this.findViewById(R.id.toast_switch);
        this.calculateText = (TextView)this.findViewById(R.id.calculate_text);
        // Listeners are attached before the stored values are applied, so a stored value that
        // differs from the layout default triggers the callback, which logs an event and writes
        // the same value back.
        this.switchBox.setOnCheckedChangeListener(this);
        this.toastBox.setOnCheckedChangeListener(this);
        this.switchBox.setChecked(AdblockPrefs.getState());
        // The visibility is set here as well because the callback runs only on a change; if the
        // stored state equals the initial checkbox state, nothing else would set it.
        View subSwitchLayout = this.findViewById(R.id.sub_switch_layout);
        int visibility;
        if(this.switchBox.isChecked()) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }

        subSwitchLayout.setVisibility(visibility);
        this.toastBox.setChecked(AdblockPrefs.getNoticeState());
        // Shows the stored "all_calculate" count followed by the unit 条, for example 12条.
        this.calculateText.setText(AdblockPrefs.getInt("all_calculate") + "条");
        this.findViewById(R.id.abs_back).setOnClickListener(new AdblockBackClickListener(this));
        this.titleBar = (RelativeLayout)this.findViewById(R.id.title_bar);
        this.setNightMode(this.isNight);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume so the analytics session covers only the time this screen is in the
        // foreground.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void setNightMode(Boolean night) {
        // Unlike AboutActivity, this refreshes the overlay on every call as well as coloring the
        // title bar; the title bar is colored only once it has been found in onCreate.
        this.isNight = night;
        this.iniSetNightMode();
        if(this.titleBar != null) {
            this.titleBar.setBackgroundColor(this.getResources().getColor(night.booleanValue()?R.color.wbs_background_night_light:R.color.wbs_base_title_color));
        }

    }
}
