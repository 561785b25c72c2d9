/*
 * Popup-window dismiss listener that calls clearContent on the WebClickLongMenu it was built with
 * whenever the popup is dismissed.
 */
package com.dorriren.browser;

import android.widget.PopupWindow;

class WebClickLongMenuDismissListener implements PopupWindow.OnDismissListener {
    final WebClickLongMenu webClickLongMenu;

    WebClickLongMenuDismissListener(WebClickLongMenu webClickLongMenu) {
        this.webClickLongMenu = webClickLongMenu;
    }

    @Override
    public void onDismiss() {
        webClickLongMenu.clearContent();
    }
}
