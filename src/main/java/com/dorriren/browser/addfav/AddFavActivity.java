/*
 * Screen for adding sites to the most-visited list. A form at the top takes a title and a URL,
 * validates them and saves them through BookmarkDao. Below it, a two-tab pager from
 * AddFavPagerAdapter offers bookmarks and history, and PagerSlidingTabStrip recolors the tabs as
 * pages change. The back key and the title-bar back view both finish with RESULT_OK, and night
 * mode comes from the isNight flag and overlay view inherited from BaseFragmentActivity.
 */
package com.dorriren.browser.addfav;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorriren.BaseFragmentActivity;
import com.dorriren.NightModeAware;
import com.dorriren.R;
import com.dorriren.common.util.ApplicationUtils;
import com.dorriren.common.util.DomainUtils;
import com.dorriren.common.util.ToastHelper;
import com.dorriren.syncbookmark.BookmarkDao;
import com.dorriren.widget.PagerSlidingTabStrip;

public class AddFavActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, NightModeAware {
	private RelativeLayout titleBarLayout;
	private View backView;
	private Button addButton;
	private EditText titleEdit;
	private EditText urlEdit;
	private String titleText;
	/**
	 * Static, so it keeps the last URL read from the form across instances and can be read without
	 * a reference to the activity.
	 */
	public  static String url;

	AddFavMarker listener;
	private ViewPager pager;
	private PagerSlidingTabStrip tabStrip;
	private AddFavPagerAdapter pagerAdapter;
	
	/**
	 * Must run after setContentView; onCreate calls it before setNightMode so that titleBarLayout
	 * is bound by then.
	 */
	private void bindViews() {
        titleEdit = (EditText) this.findViewById(R.id.fav_title);
        urlEdit = (EditText) this.findViewById(R.id.fav_url);
        addButton = (Button) this.findViewById(R.id.btn_addnetaddr);
        backView = this.findViewById(R.id.abs_back);
        
        addButton.setOnClickListener(this);
        backView.setOnClickListener(this);
        
        TextView absTitle = (TextView) this.findViewById(R.id.abs_title);
        absTitle.setText("添加常用网址");
        titleBarLayout = (RelativeLayout) this.findViewById(R.id.title_bar);
	}
	
	/**
	 * Creates the overlay view only once and reuses it on later calls.
	 */
	public void iniSetNightMode(){
		if (mNightView == null) {
			mNightView = new View(this);
		}	
		ApplicationUtils.setNightOverlay(this, isNight, mNightView);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_addnetaddr:
				titleText = titleEdit.getText().toString().trim();
				url = urlEdit.getText().toString().trim();
				
				// The checks run in order and the first failure wins: empty title, empty URL, URL
				// matching neither WEB_URL nor the domain pattern, 12 or more entries already
				// stored, duplicate URL; for example, with both fields empty only the
				// missing-title message is shown.
				String error = null;
				if (TextUtils.isEmpty(titleText)) {
					error = "请输入网址标题";
				} else if (TextUtils.isEmpty(url)) {
					error = "请输入网址";
				} else if (!Patterns.WEB_URL.matcher(url).matches() && !DomainUtils.DOMAIN_PATTERN.matcher(url).matches()){
					error = "请输入正确网址";
				} else if (BookmarkDao.countMostVisited(this) >= 12) {
					error = "添加网址已满";
				} else if(BookmarkDao.isMostVisited(this, url)){
					error = "网址已存在";
				}
				
				// Leaves the switch with the fields untouched so that the user can correct them.
				if (error != null) {
					ToastHelper.showToast(this, error);
					break;
				}
				
				// On success both fields are cleared for the next entry; on failure the input
				// stays.
				if (BookmarkDao.setMostVisitedState(this, 3, titleText, url)) {
					ToastHelper.showToast(this, "添加成功");
					titleEdit.setText("");
					urlEdit.setText("");
				} else {
					ToastHelper.showToast(this, "添加失败");
				}
				break;
			case R.id.abs_back:
				setResult(RESULT_OK);
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_fav_layout);
		iniSetNightMode();
		
		pager = (ViewPager) findViewById(R.id.pager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_sliding_tab);
        pagerAdapter = new AddFavPagerAdapter(this, getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        tabStrip.setShouldExpand(true);
        tabStrip.setViewPager(pager);
        tabStrip.updateTabColors(0, R.color.history_tab_text_select, R.color.history_tab_text );
        tabStrip.setOnPageChangeListener(this);
        bindViews();
        setNightMode(isNight);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
		// A repeat count of 0 handles only the first event of a press, not the auto-repeats of a
		// held key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(RESULT_OK);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		 // Recolors the tabs so that the selected page's tab uses the selected text color.
		 tabStrip.updateTabColors(position, R.color.history_tab_text_select, R.color.history_tab_text );
	}

	public void setCurrentTab(int index) {
		// Accepts only indices from 1 to count - 1, so with two pages only the history tab can be
		// chosen this way; the bookmarks fragment calls this when it has no rows.
		if (index > 0 && index < pagerAdapter.getCount()) {
			pager.setCurrentItem(index);
		}
		
	}
	
	@Override
	public void setNightMode(Boolean nightMode) {
		// The flag is stored even before the title bar is bound, so a later call still sees the
		// current mode.
		isNight = nightMode;
        if(titleBarLayout !=null)  
        titleBarLayout.setBackgroundColor(getResources().getColor(nightMode ? R.color.wbs_background_night_light : R.color.wbs_base_title_color));
	} 
	
	public void setOnShu(AddFavMarker marker) {
        this.listener = marker;
	}
	
}
