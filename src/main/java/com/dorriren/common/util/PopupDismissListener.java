/*
 * Dismiss listener for the night-mode popup: once the popup closes it reports the mode fixed at
 * construction to the callback, which ApplicationUtils always supplies as non-null.
 */
package com.dorriren.common.util;

import android.widget.PopupWindow;

import com.dorriren.widget.OnBooleanChangedListener;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
    final OnBooleanChangedListener callback;
    final Boolean nightMode;

    PopupDismissListener(OnBooleanChangedListener callback, Boolean nightMode) {
        this.callback = callback;
        this.nightMode = nightMode;
    }

    @Override
    public void onDismiss() {
        callback.onChanged(nightMode);
    }
}
