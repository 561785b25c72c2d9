/*
 * Completes an animated hide: on any message it makes the menu view invisible if it is still
 * visible. It returns false, so the Handler's own handleMessage also runs.
 */
package com.dorriren.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class MenuHideCallback implements Handler.Callback {
    final MenuPopupController controller;


    MenuHideCallback(MenuPopupController controller) {
        this.controller = controller;
    }

    public boolean handleMessage(Message msg) {
        if (this.controller.menuView.getVisibility() == View.VISIBLE)
            this.controller.menuView.setVisibility(View.INVISIBLE);
        return false;
    }
}
