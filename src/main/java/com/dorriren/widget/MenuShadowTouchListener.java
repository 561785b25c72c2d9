/*
 * Touch listener on the menu's shadow: while the menu is visible, every touch event starts the
 * throttled animated hide and is consumed; otherwise the event passes through.
 */
package com.dorriren.widget;

import android.view.MotionEvent;
import android.view.View;

class MenuShadowTouchListener implements View.OnTouchListener {
    final MenuPopupController controller;


    MenuShadowTouchListener(MenuPopupController controller) {
        this.controller = controller;
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (this.controller.isMenuVisible()) {
            this.controller.hideAnimated();
            return true;
        }
        return false;
    }
}
