package com.elbebex.wifilocating.sdk.config.model;

import android.view.View;

/**
 * Receives an action on a list item: the parent view, the view acted on and the item's position.
 */
public interface ItemActionListener {
    void onViewAction(View parent, View view, int position);
}
