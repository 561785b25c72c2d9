package com.dorriren.module.home.websitenav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dorriren.browser.bookmark.HistoryAndFavoriteActivity;
import com.dorriren.download.DownLoadPagerActivity;
import com.dorriren.module.setting.SettingActivity;
import com.dorriren.widget.MenuItemSelectedListener;

/**
 * Opens the screen for the selected logo-menu item. Row 3 (messages) and unknown ids do nothing.
 */
class LogoMenuListener implements MenuItemSelectedListener{
	final NavOfLogo logo ;
	LogoMenuListener( NavOfLogo logo  ){
		this.logo= logo ;
	}

	@Override
	public void onItemSelected(int item) {
		Context context = logo.context;
		// item is the 0-based list position; the cases count the rows from 1.
		switch (item + 1) {
		case 1:
			Intent intent = new Intent(logo.context,HistoryAndFavoriteActivity.class);
			context.startActivity(intent);
			break;
		case 2:// 下载
			context.startActivity(new Intent(context,
					DownLoadPagerActivity.class));
			break;
		case 4:// 设置
			context.startActivity(new Intent(context, SettingActivity.class));
			break;
		// The cast requires logo.context to be an Activity; any other Context throws
		// ClassCastException here.
		case 5:// 退出
			((Activity)context).finish();
			break;
		default:
			break;
		}
	}
	
}
