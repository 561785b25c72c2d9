package com.dorriren.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class MenuHideCallback implements Handler.Callback {
    final MenuPopupController controller;


    MenuHideCallback(MenuPopupController paramMenuPopupLayer) {
        this.controller = paramMenuPopupLayer;
    }

    /**
     * Completes an animated hide, and is skipped if the view is no longer visible. Returning false
     * lets the Handler's own handleMessage run as well.
     */
    public boolean handleMessage(Message paramMessage) {
        if (this.controller.menuView.getVisibility() == View.VISIBLE)
            this.controller.menuView.setVisibility(View.INVISIBLE);
        return false;
    }
}
