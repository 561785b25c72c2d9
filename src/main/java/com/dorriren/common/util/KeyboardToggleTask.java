package com.dorriren.common.util;

import android.view.inputmethod.InputMethodManager;

/**
 * Must run on the UI thread. It toggles, so a visible keyboard gets hidden.
 */
class KeyboardToggleTask implements Runnable {
    final KeyboardDelayThread keyboardThread;

    KeyboardToggleTask(KeyboardDelayThread thread) {
        keyboardThread = thread;
    }

    @Override
    public void run() {
        ((InputMethodManager) keyboardThread.activity.getSystemService("input_method")).toggleSoftInput(0, 2);
    }
}
