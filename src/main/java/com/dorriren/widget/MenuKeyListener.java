package com.dorriren.widget;

import android.view.KeyEvent;
import android.view.View;

class MenuKeyListener implements View.OnKeyListener {
    final HomeMenuPopup popup;


    MenuKeyListener(HomeMenuPopup popup) {
        this.popup = popup;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean ret = false;
        // Only the menu key while showing is consumed. The paired event then finds the popup closed
        // and passes on.
        if ((keyCode == KeyEvent.KEYCODE_MENU) && (this.popup.isShowing())) {
            this.popup.dismiss();
            ret = true;
        }

        return ret;
    }
}
