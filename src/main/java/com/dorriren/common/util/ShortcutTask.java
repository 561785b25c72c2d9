/*
 * Posted by showShortcutIfNeeded after 3000 ms. It adds the app-name shortcut to DaoHangActivity
 * only when shortcutCreated, which holds whether the app shortcut already existed, is false.
 */
package com.dorriren.common.util;

import android.content.Context;

import com.dorriren.DaoHangActivity;
import com.dorriren.R;

final class ShortcutTask implements Runnable {
    final boolean shortcutCreated;
    final Context context;

    ShortcutTask(boolean shortcutCreated, Context context) {
        this.shortcutCreated = shortcutCreated;
        this.context = context;
    }

    @Override
    public void run() {
        if (!shortcutCreated) {
            ApplicationUtils.addShortcut(context, context.getString(R.string.app_name), DaoHangActivity.class, R.drawable.ic_launcher);
        }
    }
}
