/*
 * Owns the bottom quick-menu overlay. It inflates the overlay hidden, puts the HomeQuickMenu panel
 * inside it, and attaches it to the activity's web popup container when shown. Show and animated
 * hide share one 150 ms throttle. The animated hide fades the shadow, then sends a delayed message
 * that MenuHideCallback answers by making the view invisible. The visibility of menuView is the
 * open or closed state that toggle, the shadow touch listener and both hide paths read. The
 * night-mode flag chooses the menu button icon and is passed on to the quick menu.
 */
package com.dorriren.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.dorriren.DaoHangActivity;
import com.dorriren.NightModeAware;
import com.dorriren.R;

@SuppressLint("NewApi")
public class MenuPopupController implements NightModeAware {


    private final DaoHangActivity activity;
    private final FrameLayout pagerContainer;
    /**
     * Package-visible so MenuHideCallback can read and set its visibility; VISIBLE means open.
     */
    final View menuView;
    private final View shadowView;
    private final FrameLayout webPopupContainer;
    private final Handler handler;
    /**
     * Used both as the delay before the hide message and as the throttle window in isRapidToggle,
     * so changing it changes both.
     */
    private final int hideDelayMs = 150;
    private ImageButton menuButton;
    private boolean nightMode;
    private Animation slideUpAnim;
    private Animation slideDownAnim;
    private Animation showAnim;
    private Animation hideAnim;
    private boolean menuAnimating;

    /**
     * Time of the last accepted show or animated hide; shared by both, so a hide right after a
     * show is dropped as well.
     */
    long lastToggleTime = 0;

    private final HomeQuickMenu quickMenu;


    public MenuPopupController(DaoHangActivity activity) {
        this.activity = activity;
        menuView = View.inflate(this.activity, R.layout.menu_popup_layout, null);
        menuView.setVisibility(View.GONE);
        shadowView = menuView.findViewById(R.id.shadow_view);
        shadowView.setOnTouchListener(new MenuShadowTouchListener(this));
        // Looked up in the activity, not in menuView, so the activity's content must already
        // contain this container when the controller is built.
        webPopupContainer = (FrameLayout) activity.findViewById(R.id.web_popup_menu_container);
        pagerContainer = (FrameLayout) menuView.findViewById(R.id.pager_menu);
		quickMenu = new HomeQuickMenu(this.activity, this);
        pagerContainer.addView(quickMenu.rootView);
        // Handler bound to the constructing thread's looper, whose callback performs the delayed
        // hide.
        handler = new Handler(new MenuHideCallback(this));
        menuAnimating = false;
        slideUpAnim = AnimationUtils.loadAnimation(this.activity, R.anim.bottom_slider_slide_up);
        slideDownAnim = AnimationUtils.loadAnimation(this.activity,
                R.anim.bottom_slider_slide_down);
        showAnim = AnimationUtils.loadAnimation(this.activity, R.anim.menu_pop_show);
        hideAnim = AnimationUtils.loadAnimation(this.activity, R.anim.menu_pop_alpha_hide);

    }

    public void setMenuButton(ImageButton menuBtn) {
        this.menuButton = menuBtn;
    }

    public boolean isMenuVisible() {
        return menuView.getVisibility() == View.VISIBLE;
    }

    public boolean isRapidToggle() {
        long curTime = System.currentTimeMillis();
        // Example: a show accepted at 5000 ms and a hide requested at 5100 give 100, under 150, so
        // the hide is dropped; at 5200 the difference is 200 and the hide is accepted.
        boolean rapid = 0 < curTime - lastToggleTime && curTime - lastToggleTime < hideDelayMs;
        if (!rapid)
            lastToggleTime = System.currentTimeMillis();
        return rapid;
    }

    public void show() {
        if (isRapidToggle()) return;

        menuView.setVisibility(View.VISIBLE);
        // If menuView's parent is webPopupContainer, it is removed and added again, so it becomes
        // the last child, drawn above the others.
        if (menuView.getParent() != null)
            webPopupContainer.removeView(menuView);
        if (menuView.getParent() == null)
            webPopupContainer.addView(menuView);
        shadowView.startAnimation(showAnim);
    }

    public void hideAnimated() {
        // A dropped call leaves the menu open, so the menu button icon is kept too.
        if (isRapidToggle()) return;
        if(menuButton != null)
            menuButton.setImageResource(nightMode ? R.drawable.navbar_menu_night_selector : R.drawable.navbar_menu_selector);

        slideDownAnim.setFillAfter(true);
        shadowView.startAnimation(hideAnim);
        // Message 0 arrives after 150 ms, letting the fade play before MenuHideCallback hides the
        // view.
        handler.sendEmptyMessageDelayed(0, hideDelayMs);
    }

    /**
     * Skips both the throttle and the fade; MenuDismissRunnable calls it after a quick menu click.
     */
    public void hideImmediately() {
        if(menuButton != null)
            menuButton.setImageResource(nightMode ? R.drawable.navbar_menu_night_selector : R.drawable.navbar_menu_selector);

        if (menuView.getVisibility() == View.VISIBLE) {
            menuView.setVisibility(View.INVISIBLE);
            if (menuAnimating) {
            }
        }
    }

    /**
     * Refreshes the bookmark toggle before showing, then sets the menu button to its normal icon;
     * hideAnimated later restores the selector icon. The icon change runs even when show drops a
     * rapid call.
     */
    public void toggle() {
        if (!isMenuVisible()) {
            quickMenu.refreshBookmarkState();
            show();
            if(menuButton != null)
                menuButton.setImageResource(nightMode ? R.drawable.navbar_menu_night_normal : R.drawable.navbar_menu_normal);
        } else {
            hideAnimated();
        }
    }

    /**
     * Returns the activity; HomeQuickMenu checks this before bookmark actions.
     */
    public Context getContext() {
        return activity;
    }


    @Override
    public void setNightMode(Boolean nightMode) {
        // Stores the flag that the next menu button icon change reads; the icon currently shown is
        // not redrawn here.
        this.nightMode = nightMode;
        quickMenu.setNightMode(nightMode);
    }
}
