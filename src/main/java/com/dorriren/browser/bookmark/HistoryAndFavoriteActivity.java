/*
 * Activity hosting the bookmark and history tabs in a HisFavViewPager with a PagerSlidingTabStrip.
 * It also has a title bar with a back button and two bottom manage bars, of which only the current
 * page's is shown. As BookmarkManageHost it lets the bookmark fragment put its click listener on
 * the bookmark bar buttons and switch manageSwitcher between its normal and manage children.
 * Manage and back buttons are disabled while the pager moves and re-enabled once it settles.
 * bindManageBars must run before anyone sets listeners on these buttons, and night mode recolors
 * the tab indicator and title bar.
 */
package com.dorriren.browser.bookmark;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dorriren.BaseFragmentActivity;
import com.dorriren.NightModeAware;
import com.dorriren.R;
import com.dorriren.common.util.ApplicationUtils;
import com.dorriren.common.util.ToastHelper;
import com.dorriren.syncbookmark.BookmarkDao;
import com.dorriren.widget.PagerSlidingTabStrip;

public class HistoryAndFavoriteActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, BookmarkManageHost, NightModeAware{

	private PagerSlidingTabStrip tabStrip;
	private HisFavViewPager viewPager;
	private HistoryAndFavoriteTabAdapter pagerAdapter;
	private View historyManageBar,bookmarkManageBar;
   private Button historyManageButton;//管理按钮
	ViewSwitcher manageSwitcher;
	private Button historyRemoveAllButton;
    private Button historyDeleteButton;//删除按钮
    private Button historyDeleteAllButton;//删除全部按钮
    private Button historyOkButton;//管理完成按钮
    private Button bookmarkManageButton, bookmarkBackButton, bookmarkDeleteButton,bookmarkOkButton;//管理按钮
	private RelativeLayout titleBar;

	@Override
	public void showBookmarkManageButtons(int child) {
		// Child 1 is requested on entering bookmark manage mode and child 0 on leaving it.
		manageSwitcher.setDisplayedChild(child);
	}

	public void bookmarkManageSwitchShowNext(int child) {
		// Same effect as showBookmarkManageButtons: the child is set directly, not advanced.
		manageSwitcher.setDisplayedChild(child);
	}

	/*
	 * 如果登录不成功的话，提示未登录
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 2345:
				// For request 2345, an action of "null" means the login did not succeed, so sync is
				// refused.
				if (resultCode == RESULT_OK
						&& ((data.getAction().equals("null")))) {
					ToastHelper.showToast(HistoryAndFavoriteActivity.this, "未登录,不能同步");
				}
				break;
		}
		// Calling super lets FragmentActivity forward results to fragments that started the
		// request.
		super.onActivityResult(requestCode, resultCode, data);
	}

	public boolean onOpenInNewWindow(final String... args) {
		return false;
	}

	public boolean onBookmarkSelected(final Cursor cursor,
			final boolean isLongpress) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Only the title bar back button is handled here.
			case R.id.abs_back:
				finish();
				break;
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // Must come before setContentView, because window features cannot be requested once
	    // content is set.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题栏
        setContentView(R.layout.history_favorite_layout);

		// Bound before the pager adapter is attached, so the buttons exist when bookmark fragments
		// register their listener.
		bindManageBars();
        
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_sliding_tab);
        // Highlights tab 0 at start, matching the pager's initial page.
        tabStrip.updateTabColors(0, R.color.black, R.color.favorite_and_history_tab_color_nomal);
        tabStrip.setBackgroundColor(getResources().getColor(R.color.download_progress_background));
        tabStrip.setUnderlineColorResource(R.color.download_progress_background);
        
	    viewPager = (HisFavViewPager) findViewById(R.id.pager);
	    pagerAdapter = new HistoryAndFavoriteTabAdapter(this,getSupportFragmentManager());

	    viewPager.setAdapter(pagerAdapter);
	    tabStrip.setViewPager(viewPager);
	    // Page callbacks are registered on the tab strip, not on viewPager itself.
	    tabStrip.setOnPageChangeListener(this);

		titleBar = (RelativeLayout) findViewById(R.id.title_bar);
		TextView titleView = ((TextView) findViewById(R.id.abs_title));

		titleView.setText("收藏/历史");
		findViewById(R.id.abs_back).setOnClickListener(this);
		// Runs last because setNightMode skips tabStrip and titleBar while they are still null.
		setNightMode(isNight);
	}
	
	

	/** 返回键先退出管理模式 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 reacts only to the first press, not to auto-repeat while the key is
		// held.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
		      // A visible history_manager_bar view means history manage mode, so the history ok
		      // button is clicked to leave it.
		      if(findViewById(R.id.history_manager_bar).getVisibility() == View.VISIBLE){
		            findViewById(R.id.history_ok).performClick();
		        }else if(manageSwitcher.getCurrentView().findViewById(R.id.bookmark_ok) != null){
		            findViewById(R.id.bookmark_ok).performClick();
		        }else{
		            return super.onKeyDown(keyCode, event);
		        }
		        // Both manage cases consume the key, so the activity stays open.
		        return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	
	
	/*
	 * 滚动停止后重新启用管理按钮
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		// Idle re-enables the buttons turned off in onPageScrolled; remove-all is enabled only
		// when BookmarkDao.countHistory is above 0.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			historyManageButton.setEnabled(true);
			bookmarkManageButton.setEnabled(true);
			if (BookmarkDao.countHistory(this) > 0) {
				historyRemoveAllButton.setEnabled(true);
			} else {
				historyRemoveAllButton.setEnabled(false);
			}
			bookmarkBackButton.setEnabled(true);
		}
	}

	/*
	 * 页面滑动的时候关闭管理权限
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Called repeatedly while pages move, so these four buttons stay off until the idle state
		// arrives.
		historyManageButton.setEnabled(false);
		bookmarkManageButton.setEnabled(false);
		historyRemoveAllButton.setEnabled(false);
		bookmarkBackButton.setEnabled(false);
	}

	/*
	 * 根据选中的 tab 更新标签颜色，并切换底部管理栏
	 */
	@Override
	public void onPageSelected(int positon) {
		// Tab colors update only in day mode. Positions match HistoryAndFavoriteTabAdapter: 0 is
		// bookmarks, 1 is history.
		if(!isNight){
			tabStrip.updateTabColors(positon, R.color.black, R.color.favorite_and_history_tab_color_nomal);
		}
		// Only positions 0 and 1 occur, since the tab adapter has two pages.
		if(positon == 0){
			bookmarkManageBar.setVisibility(View.VISIBLE);
			historyManageBar.setVisibility(View.GONE);
		}else if(positon == 1){
			bookmarkManageBar.setVisibility(View.GONE);
			historyManageBar.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void setBookmarkManagerBtnsClickListener(View.OnClickListener bookmarkBtnClick) {
		// Null checks let this run before bindManageBars. One listener is set on all four buttons,
		// so it has to tell them apart by view id.
		if(bookmarkManageButton != null){
            bookmarkManageButton.setOnClickListener(bookmarkBtnClick);
        }
        if(bookmarkBackButton != null){
        	bookmarkBackButton.setOnClickListener(bookmarkBtnClick);
        }
        if(bookmarkDeleteButton != null){
        	bookmarkDeleteButton.setOnClickListener(bookmarkBtnClick);
        }
        if(bookmarkOkButton != null){
        	bookmarkOkButton.setOnClickListener(bookmarkBtnClick);
        }
	}

	/**
	 * No null checks: call only after bindManageBars.
	 */
	public void setHistoryManagerBtnsClickListener(View.OnClickListener historyBtnClick) {
		historyManageButton.setOnClickListener(historyBtnClick);
		historyRemoveAllButton.setOnClickListener(historyBtnClick);
		historyDeleteButton.setOnClickListener(historyBtnClick);
		historyDeleteAllButton.setOnClickListener(historyBtnClick);
        historyOkButton.setOnClickListener(historyBtnClick);
	}
	/**
	 * 绑定管理栏的按钮等视图
	 */
	private void bindManageBars(){
		
	     bookmarkManageBar = findViewById(R.id.bookmark_manage_bar);
	     bookmarkManageButton = ((Button) findViewById(R.id.bookmark_manage));
	     manageSwitcher = ((ViewSwitcher) findViewById(R.id.bookmark_manage_switch));
	     bookmarkBackButton = (Button) findViewById(R.id.bookmark_back);
	     bookmarkDeleteButton = ((Button) findViewById(R.id.bookmark_delete));
	     bookmarkOkButton = ((Button) findViewById(R.id.bookmark_ok));
	     // A View keeps a single click listener, so a later setBookmarkManagerBtnsClickListener
	     // replaces this one.
	     bookmarkOkButton.setOnClickListener(new BookmarkOkClickListener(this));
	     historyManageBar = findViewById(R.id.history_manage_bar);
	     historyManageButton = ((Button) findViewById(R.id.history_manage));
	     historyRemoveAllButton = ((Button) findViewById(R.id.history_removeall));
	     historyDeleteButton = ((Button) findViewById(R.id.history_delete));
	     historyDeleteAllButton = ((Button) findViewById(R.id.history_delete_all));
	     historyOkButton = ((Button) findViewById(R.id.history_ok));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
    
    public void syncButtonStatusChange(boolean isLoginSucess){
    	
    }

	@Override
	public void setNightMode(Boolean isNightMode) {
		// Stored so onPageSelected knows to skip day-mode tab colors.
		isNight = isNightMode;
		// Null checks allow a call before onCreate has found these views.
		if (tabStrip != null) {
			tabStrip.setIndicatorColorResource(isNightMode ? R.color.wbs_background_night_light : R.color.wbs_base_title_color);
		}
		if (titleBar != null) {
			titleBar.setBackgroundColor(getResources().getColor(
					isNightMode ? R.color.wbs_background_night_light : R.color.wbs_base_title_color));
		}
		// The overlay view is created once and reused on each toggle.
		if (mNightView == null) {
			mNightView = new View(this);
		}
		ApplicationUtils.setNightOverlay(this, isNight, mNightView);
	}
	
}
