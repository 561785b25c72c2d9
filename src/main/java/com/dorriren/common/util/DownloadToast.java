/*
 * Builds a floating panel that reports one download's result and shows it at the bottom of the
 * screen for three seconds. The panel view and the window manager live in static fields shared
 * with ToastClickListener and ToastRemover. Either of those removes the panel and nulls both
 * fields. Until that happens, buildView reuses the same inflated view and only refreshes its
 * texts, icon and button listener. show adds the view only when it is not already attached, so a
 * second call within three seconds updates the visible panel and restarts its timer.
 */
package com.dorriren.common.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorriren.R;

public class DownloadToast {
	

	/**
	 * Both fields are null whenever no panel is attached. Removal code checks windowManager for
	 * null to avoid removing the view twice.
	 */
	static WindowManager windowManager = null;
	static View toast = null;
	/**
	 * There is a single shared task, so removeCallbacks in show can cancel the timer left by an
	 * earlier call.
	 */
	static Runnable dismissTask = new ToastRemover();


	public static View buildView(int status,Context context,String outFileName,String mimetype,String suggestedFilename){
	
		// The view is inflated only once per showing. After a removal nulls the field, the next
		// call inflates a fresh view.
		if(toast == null){
			LayoutInflater inflater = LayoutInflater.from(context);

			toast = inflater.inflate(R.layout.define_download_invisible, null);
		}
		
		TextView txtFileName = (TextView) toast
				.findViewById(R.id.txt_name);
		TextView txtResult = (TextView) toast
				.findViewById(R.id.txt_downloadcomplete);
		ImageView imageview = (ImageView) toast.findViewById(R.id.image_installpackage);

		// Only status 200 counts as success. Any other code, for example 404, shows the failure
		// text.
		if(status == 200){
			txtResult.setText("下载成功");
		}else{
			txtResult.setText("下载失败");
		}
		// The .apk extension is checked before the MIME type, so "a.apk" with "image/png" still
		// gets the package icon. When outFileName is null, a reused view keeps the icon from its
		// previous build.
		if (outFileName != null) {
			if (outFileName.endsWith(".apk")) {
				imageview.setImageResource(R.drawable.apk_icon_01);
			} else if (mimetype != null) {
				if (mimetype.startsWith("image/")) {
					imageview.setImageResource(R.drawable.apk_icon_02);
				} else if (mimetype.startsWith("audio/")) {
					imageview.setImageResource(R.drawable.apk_icon_04);
				} else if (mimetype.startsWith("video/")) {
					imageview.setImageResource(R.drawable.apk_icon_03);
				} else if (mimetype.startsWith("text/")) {
					imageview.setImageResource(R.drawable.apk_icon_05);
				} else {
					imageview.setImageResource(R.drawable.apk_icon_06);
				}
			} else {
				imageview.setImageResource(R.drawable.apk_icon_06);

			}
		}
		
		Button checkBtn = (Button) toast.findViewById(R.id.btn_select);
		txtFileName.setText(suggestedFilename);
		
		
		// Each build installs a new listener holding the latest context, which replaces the
		// earlier one.
		checkBtn.setOnClickListener(new ToastClickListener(context));
		
		return toast;
	}
	
	
	

	
	/**
	 * Shows the download result in a floating window that is removed after three seconds.
	 */
	public static void show(int status,String outFileName,String suggestedFilename,Context context,String mimetype) {
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// This local shadows the static field but holds the same object, because buildView returns
		// the static view.
		View toast = buildView(status,context,outFileName,mimetype,suggestedFilename);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.format = PixelFormat.RGBA_8888;
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		params.windowAnimations = R.style.download_toast_anim;

		// Above API 18 a toast window type is used; older versions use the system alert type.
		if (Build.VERSION.SDK_INT > 18) {
			params.type = WindowManager.LayoutParams.TYPE_TOAST;
		} else {
			params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		}

		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

		// A view that already has a parent is still attached from an earlier call, and adding it
		// again would fail.
		if (toast.getParent() == null) {
			windowManager.addView(toast, params);
		}
		// Cancelling the pending removal before posting a new one makes repeated calls extend the
		// display to three seconds after the last call.
		toast.removeCallbacks(dismissTask);
		toast.postDelayed(dismissTask, 3 * 1000);
	}

	
}
