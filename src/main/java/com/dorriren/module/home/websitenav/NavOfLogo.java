/*
 * Header layout whose logo image opens a HomeMenuPopup above itself when tapped. The logo is
 * looked up in onFinishInflate, so the view must be inflated from a layout that contains
 * nav_logo_image. Each tap creates a new popup unless one is already showing, and the popup's item
 * clicks go to a LogoMenuListener bound to this view.
 */
package com.dorriren.module.home.websitenav;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorriren.NightModeAware;
import com.dorriren.R;
import com.dorriren.widget.HomeMenuPopup;

/**
 *（网址导航）
 */
public class NavOfLogo extends RelativeLayout implements View.OnClickListener, NightModeAware {
    private ImageView logoView;
    Context context;
    /**
     * Passed to each new popup when it is created.
     */
    private boolean nightMode;
    private HomeMenuPopup popupMenu;

    public NavOfLogo(Context context) {
        super(context, null);
        this.context = context;
    }

    public NavOfLogo(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The logo of the nav_logo layout.
        logoView = (ImageView) findViewById(R.id.nav_logo_image);
        // Taps on the logo reach onClick, which compares the view with logoView before opening the
        // popup.
        logoView.setOnClickListener(this);
    }

    @Override
    public void setNightMode(Boolean isNightMode) {
    }

    @Override
    public void onClick(View v) {
         if(v == logoView){
            showPopup(logoView);

         }

    }

    private void showPopup(View view) {
        // A popup that is already showing is left alone, so repeated taps never stack popups; a
        // dismissed one is replaced by a new instance.
        if (popupMenu == null || !popupMenu.isShowing()) {
            popupMenu = new HomeMenuPopup(context, nightMode);
            popupMenu.showAboveAnchor(view);
            // The item listener is attached after the popup is shown.
            popupMenu.setItemClickListener(new LogoMenuListener(this));
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }
}
