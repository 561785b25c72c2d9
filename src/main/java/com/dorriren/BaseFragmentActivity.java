/*
 * Support-library counterpart of BaseActivity: it holds the night flag, removes the window overlay
 * on teardown, and reports resume and pause to MobclickAgent. When mIsCustomStatusBar is true,
 * each onStart builds a new status bar tint manager before the platform start runs, and
 * setNightMode builds one as well. Screen orientation is set from the "RotateScreenSwitch"
 * preference.
 */
package com.dorriren;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;

import com.dorriren.common.util.ActivityRouter;
import com.dorriren.common.util.ApplicationUtils;
import com.dorriren.common.util.NightModeManager;
import com.dorriren.common.util.SystemBarUtils;
import com.dorriren.common.util.TintColor;
import com.umeng.analytics.MobclickAgent;

/**
 * Like BaseActivity, onCreate registers with NightModeManager and onDestroy unregisters.
 */
public class BaseFragmentActivity extends FragmentActivity implements NightModeAware {
	/**
	 * Replaced on every tinted onStart and every setNightMode call, so it always holds the most
	 * recently built manager.
	 */
	protected com.dorriren.common.util.SystemBarTintManager mSystemBarTintManager;//状态栏颜色管理对象
	//是否控制状态栏，子类可复写改变
	protected boolean mIsCustomStatusBar = true;
	protected boolean isNight;
	protected View mNightView;

	public String getRotateScreen(SharedPreferences prefs) {
		SharedPreferences myPrefs = prefs;
		if (myPrefs == null)
			myPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		return myPrefs.getString("RotateScreenSwitch", "0");
	}

	//沉浸式状态栏支持
	private void setupSystemBarTint() {
		// A failure building the manager is printed and the previous manager stays in the field,
		// so onStart carries on.
		try {
			mSystemBarTintManager = SystemBarUtils.createTintManager(this, TintColor.COLOR_BLUE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//注册到ActivityRouter
		ActivityRouter.getInstance().register(this);

		NightModeManager.getInstance().register(this);

		isNight = ApplicationUtils.isReaderNightMode(this);
	}

	@Override
	protected void onDestroy() {
		// Overlay removal and NightModeManager unregistration share one try, so an exception in
		// either still lets super.onDestroy and the router unregistration run.
		try {
			//移除护眼模式遮罩
			WindowManager wm = getWindowManager();
			if (mNightView != null && mNightView.getParent() != null) {
				wm.removeViewImmediate(mNightView);
				mNightView = null;
			}

			//从NightModeManager中注销
			NightModeManager.getInstance().unregister(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The ActivityRouter entry is dropped only after the platform teardown has run.
		super.onDestroy();

		//修改ActivityRouter的注册状态
		ActivityRouter.getInstance().unregister(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		//统计
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		//数据统计
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		if (mIsCustomStatusBar) {
			setupSystemBarTint();
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	public void setNightMode(Boolean value) {
		//重新设置状态栏
		mSystemBarTintManager = SystemBarUtils.createTintManager(this, TintColor.COLOR_BLUE);
	}

	/**
	 * "0" maps to user rotation, "2" to landscape, any other string to portrait; null throws on
	 * equals.
	 */
	public void setOrientationScreen(String rotate) {
		int o;
		if (rotate.equals("0"))
			o = ActivityInfo.SCREEN_ORIENTATION_USER;
		else if (rotate.equals("2"))
			o = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		else
			o = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

		setRequestedOrientation(o);
	}
}
