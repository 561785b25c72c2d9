package com.dorriren.browser;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Black full-screen container laid over the decor view for an HTML5 custom view (video). It takes
 * every touch, so nothing under it reacts while it is shown.
 */
class FullscreenHolder extends FrameLayout {

    FullscreenHolder(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
