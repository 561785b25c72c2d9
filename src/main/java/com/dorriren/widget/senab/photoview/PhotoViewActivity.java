/*
 * Full-screen viewer for one image whose address arrives as the "picUrl" intent extra. onCreate
 * wires the back and share buttons to onClick and hands the URL and PhotoView to the shared
 * ImageLoader. It also registers TapToggleListener, so tapping the photo shows or hides the title
 * bar. Sharing looks up the file the loader cached for picUrl and shows a toast when that file is
 * missing.
 */
package com.dorriren.widget.senab.photoview;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorriren.BaseActivity;
import com.dorriren.R;
import com.dorriren.common.lazylist.ImageLoader;
import com.dorriren.common.util.ApplicationUtils;
import com.dorriren.common.util.ToastHelper;

import java.io.File;
import java.util.ArrayList;

public class PhotoViewActivity extends BaseActivity implements View.OnClickListener {
	
	public static final int Default_DEFINITION = -1;
	/**
	 * 高清
	 */
	public static final int HIGH_DEFINITION = 1;

	/**
	 * 普通
	 */
	public static final int NORMAL_DEFINITION = 3;

	/**
	 * 低清
	 */
	public static final int LOW_DEFINITION = 5;
	
	private PhotoView photoView;
	RelativeLayout titleBar;
	private String picUrl;
	public ArrayList<String> urls;

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backhomebtn:
			finish();break;
		case R.id.sharebtn: 
			// A null URL does nothing, and an empty one only logs.
			if (picUrl != null) {
				if (!TextUtils.isEmpty(picUrl)) {
					// Shares the copy the loader cached, not the remote URL; a data: URL has none.
					File file = ImageLoader.getInstance().fileCache.getFile(picUrl);
					if (file != null && file.exists()) {
						ApplicationUtils.shareImage(this, file.getPath());
					} else {
						ToastHelper.showToast(this, "文件不存在");
					}
				} else {
					Log.d("PhotoViewPagerActivity", "报空了");
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_view);
		
		picUrl = getIntent().getStringExtra("picUrl");
		
		findViewById(R.id.backhomebtn).setOnClickListener(this);
		findViewById(R.id.sharebtn).setOnClickListener(this);

		titleBar = (RelativeLayout) findViewById(R.id.toptitlebar);
		photoView = (PhotoView) findViewById(R.id.imgview);
		photoView.setOnPhotoTapListener(tapListener);
		photoView.setTag(R.id.imageview_definition, NORMAL_DEFINITION);
		ImageLoader.getInstance().display(picUrl, photoView);
	}
	
	@Override
	public void setNightMode(Boolean nightMode) {
	}

	/**
	 * Initialised together with the instance's other fields, so it already exists when onCreate
	 * registers it.
	 */
	PhotoTapListener tapListener = new TapToggleListener(this);


}
