/*
 * Waits 100 ms on a background thread, then runs a KeyboardToggleTask on the activity's UI thread;
 * an interrupt only cuts the wait short.
 */
package com.dorriren.common.util;

import android.app.Activity;

final class KeyboardDelayThread extends Thread {
    final Activity activity;

    KeyboardDelayThread(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        activity.runOnUiThread(new KeyboardToggleTask(this));
    }
}
