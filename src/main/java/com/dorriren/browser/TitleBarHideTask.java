/*
 * Runnable that sets the given TitleBar's progressBar to INVISIBLE, which keeps its layout space,
 * each time it runs.
 */
package com.dorriren.browser;

import android.view.View;

/**
 * Hides the title bar's progress bar.
 */
class TitleBarHideTask implements Runnable {
    final TitleBar titleBar;

    TitleBarHideTask(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void run() {
        titleBar.progressBar.setVisibility(View.INVISIBLE);
    }
}
