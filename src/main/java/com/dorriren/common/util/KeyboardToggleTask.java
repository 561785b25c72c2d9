/*
 * Runs on the UI thread and toggles the soft keyboard through the activity held by the
 * KeyboardDelayThread, showing it if hidden and hiding it if shown.
 */
package com.dorriren.common.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class KeyboardToggleTask implements Runnable {
    final KeyboardDelayThread keyboardThread;

    KeyboardToggleTask(KeyboardDelayThread thread) {
        keyboardThread = thread;
    }

    @Override
    public void run() {
        ((InputMethodManager) keyboardThread.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
