/*
 * Saves each clear-data option the moment its checkbox changes by writing the matching boolean key
 * into the dialog view's preferences. restoreDefaults in SettingActivity sets these same four keys
 * back to true.
 */
package com.dorriren.module.setting;

import android.widget.CompoundButton;

import com.dorriren.R;

class WipeCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final DialogWipeDataView view;

    WipeCheckChangeListener(DialogWipeDataView view) {
        this.view = view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checkboxes with any other id are ignored.
        switch (buttonView.getId()) {
            case R.id.checkBox_WIPEWebViewCache:
                view.preferences.edit().putBoolean("WIPEWebViewCache", isChecked).commit();
                break;
            case R.id.checkBox_WIPECookies:
                view.preferences.edit().putBoolean("WIPECookies", isChecked).commit();
                break;
            case R.id.checkBox_WipeHistory:
                view.preferences.edit().putBoolean("WipeHistory", isChecked).commit();
                break;
            case R.id.checkBox_WipeSearch:
                view.preferences.edit().putBoolean("WipeSearch", isChecked).commit();
                break;
        }
    }
}
