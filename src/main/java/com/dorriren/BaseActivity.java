/*
 * Base activity that, once created, is registered with the ActivityRouter and NightModeManager
 * singletons and holds the reader night-mode flag from ApplicationUtils. Teardown runs the other
 * way: any night overlay view is removed from the window, NightModeManager is left, the platform's
 * onDestroy runs, and only then is the ActivityRouter registration dropped. Resume and pause are
 * reported to MobclickAgent. The status bar tint manager is shared with other code through the
 * SystemBarTintHost getter and setter, and each setNightMode call builds a new one.
 */
package com.dorriren;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;

import com.dorriren.common.SystemBarTintHost;
import com.dorriren.common.util.ActivityRouter;
import com.dorriren.common.util.ApplicationUtils;
import com.dorriren.common.util.NightModeManager;
import com.dorriren.common.util.SystemBarUtils;
import com.dorriren.common.util.TintColor;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity implements SystemBarTintHost, NightModeAware {
	private com.dorriren.common.util.SystemBarTintManager systemBarTintManager = null;//状态栏颜色管理对象
	/**
	 * Subclasses change this before onStart runs to choose whether the status bar tint step is
	 * called.
	 */
	protected boolean mIsCustomStatusBar = true;
	protected boolean isNight;
	/**
	 * Overlay placed over the window for night mode; onDestroy removes it only while it still has
	 * a parent, so a view that was never attached is left alone.
	 */
	protected View mNightView;

	/**
	 * Uses the default shared preferences when prefs is null; an unset key returns "0", which
	 * setOrientationScreen turns into user-controlled rotation.
	 */
	public String getRotateScreen(SharedPreferences prefs) {
		SharedPreferences myPrefs = prefs;
		if (myPrefs == null)
			myPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		return myPrefs.getString("RotateScreenSwitch", "0");
	}

	private void setupStatusBarTint() {
	}

	@Override
	public com.dorriren.common.util.SystemBarTintManager getSystemBarTintManager() {
		return systemBarTintManager;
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
		// One try covers both the overlay removal and the NightModeManager unregistration, so an
		// exception in either is printed and super.onDestroy still runs.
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

		super.onDestroy();

		//修改ActivityRouter的注册状态
		ActivityRouter.getInstance().unregister(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		//统计
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onStart() {
		if (mIsCustomStatusBar) {
			setupStatusBarTint();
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
		systemBarTintManager = SystemBarUtils.createTintManager(this, TintColor.COLOR_BLUE);
	}

	/**
	 * "0" gives user rotation, "2" gives landscape, and every other value, for example "1", gives
	 * portrait; a null rotate throws on equals.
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

	@Override
	public void setSystemBarTintManager(com.dorriren.common.util.SystemBarTintManager systemBarTintManager) {
		this.systemBarTintManager = systemBarTintManager;
	}
}
