/*
 * Closes the ad-blocking settings screen by finishing the activity it was built with when the view
 * is tapped.
 */
package com.dorriren.module.setting;

import android.view.View;

class AdblockBackClickListener implements View.OnClickListener {
    final AdblockSettingActivity activity;

    AdblockBackClickListener(AdblockSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
