/*
 * Dialog-style activity that shows the progress and outcome of a free-wifi query. States arrive as
 * WifiQueryResult ordinals, either in the launching intent (onCreate or onNewIntent into
 * handleIntent) or from the WifiResultReceiver broadcast. updateState maps each state to one of
 * three layouts: a plain message, a message with the open-wifi button, or a failure message with a
 * close button. Querying starts an icon animation and a 15 s timeout. Pressing open wifi turns
 * networks on, and after 10 s RetryCheckTask re-checks connectivity, which may restart the
 * timeout. onDestroy unregisters the receiver and drops pending tasks.
 */
package com.dorriren.module.freewifi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorriren.R;
import com.dorriren.common.util.ApplicationUtils;
import com.dorriren.common.util.DeviceUtils;
import com.dorriren.common.util.NaviWifiController;

public class WaringMsgActivity extends Activity implements View.OnClickListener {

	private Button openWifiButton;
	private ImageButton closeButton;
	private ImageView noBtnWarningIcon;
	private ImageView withBtnDispIcon;
	private TextView withBtnInfoText;
	private TextView noBtnInfoText;
	private TextView withBtnHintText;
	private Button infoCloseButton;
	private WifiResultReceiver resultReceiver;
	
	/**
	 * Last ordinal passed to updateState; NoWifiTimeoutTask reads it to decide whether the query
	 * is still pending.
	 */
	int resultType;
	/**
	 * Action and int extra shared with NaviWifiSdkManager and WifiResultReceiver; the extra holds
	 * a WifiQueryResult ordinal.
	 */
	public static final String ACTION_FREE_WIFI_QUERY_RESULT = "free_wifi_query_result";
	public static final String EXTRA_TYPE_RESULT_TYPE = "result_type";
	/**
	 * Becomes true only once both icons start animating, and handleIntent uses it to stop the
	 * animation before applying a new state.
	 */
	private boolean animating = false;
	/**
	 * Delay before NoWifiTimeoutTask falls back to NO_FREE_WIFI.
	 */
	private final int queryTimeoutMs = 15000;
	/**
	 * Delay between pressing the open-wifi button and RetryCheckTask's check.
	 */
	private final int scanDelayMs = 10000;
	/**
	 * Runs both delayed tasks on the UI thread; onDestroy drops the ones still pending.
	 */
	private final Handler handler = new Handler();

	private void bindListeners() {
		openWifiButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		infoCloseButton.setOnClickListener(this);
	}

	/**
	 * Records the state, then redraws for it. Each QUERY_WIFI schedules another timeout. If wifi
	 * is connected by then, NO_FREE_WIFI leaves the view unchanged. QUERY_SUCCESS closes the
	 * activity. An ordinal that matches no branch only updates resultType.
	 */
	synchronized void updateState(int codeType) {
		resultType = codeType;
		if (WifiQueryResult.QUERY_WIFI.ordinal() == resultType) {
			showNoBtnMessage(false, getString(R.string.free_wifi_msg_quering));
			startWifiAnimation();
			scheduleTimeout();
		}
		else if (WifiQueryResult.WIFI_CONNECTED.ordinal() == resultType) {
			setWarningImage(R.id.iv_no_btn_free_wifi_warning,
					R.drawable.free_wifi_signal_4);
			showNoBtnMessage(false,
					getString(R.string.free_wifi_msg_already_connect_wifi));
		}
		else if (WifiQueryResult.CONNECT_NOT_OPEN.ordinal() == resultType) {
			showNoBtnMessage(true,getString(R.string.free_wifi_msg_connect_not_open));
		}
		else if (WifiQueryResult.NO_FREE_WIFI.ordinal() == resultType && !ApplicationUtils.isWifiConnected(WaringMsgActivity.this)) {
			setWarningImage(R.id.iv_no_btn_free_wifi_warning,
					R.drawable.free_wifi_no_result);
			showNoBtnMessage(false,
					getString(R.string.free_wifi_msg_no_result_around));
		}
		else if (WifiQueryResult.QUERY_SUCCESS.ordinal() == resultType) {
			this.finish();
		}
		else if (WifiQueryResult.FREE_WIFI_APP_INSTALLED.ordinal() == resultType) {
			setWarningImage(R.id.iv_no_btn_free_wifi_warning,
					R.drawable.free_wifi_app_installed);
			showNoBtnMessage(false,
					getString(R.string.free_wifi_msg_free_wifi_has_installed));
		}
	}

	/**
	 * Only the two icon ids are recognized; a view that is not bound yet is skipped.
	 */
	private void setWarningImage(int viewId, int drawableId) {
		if (R.id.iv_no_btn_free_wifi_warning == viewId
				&& null != noBtnWarningIcon) {
			noBtnWarningIcon.setImageResource(drawableId);
		}
		if (R.id.iv_with_btn_free_wifi_disp == viewId
				&& null != withBtnDispIcon) {
			withBtnDispIcon.setImageResource(drawableId);
		}
	}

	/**
	 * A missing extra defaults to QUERY_WIFI, so a bare launch shows the querying state and starts
	 * its timeout.
	 */
	private void handleIntent(Intent intent) {
		if (animating) {
			stopWifiAnimation();
		}
		if (null != intent) {
			int resultType = intent.getIntExtra(EXTRA_TYPE_RESULT_TYPE, WifiQueryResult.QUERY_WIFI.ordinal());
			updateState(resultType);
		}
	}

	/**
	 * Exactly one of the three message layouts ends up visible: true selects the open-wifi layout
	 * and false the plain message.
	 */
	private void showNoBtnMessage(boolean showOpenWifi, String message) {
		if (showOpenWifi) {
			findViewById(R.id.layout_free_wifi_msg_no_btn).setVisibility(View.GONE);
			findViewById(R.id.layout_free_wifi_fail_msg_with_btn).setVisibility(View.GONE);
			findViewById(R.id.layout_free_wifi_msg_with_btn).setVisibility(View.VISIBLE);
			if (message != null && withBtnInfoText != null) {
				withBtnInfoText.setText(message);
			}
		} else {
			findViewById(R.id.layout_free_wifi_msg_no_btn).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_free_wifi_fail_msg_with_btn).setVisibility(View.GONE);
			findViewById(R.id.layout_free_wifi_msg_with_btn).setVisibility(View.GONE);
			if (message != null && noBtnInfoText != null) {
				noBtnInfoText.setText(message);
			}
		}

	}

	private void bindViews() {
		noBtnInfoText = (TextView) findViewById(R.id.tv_no_btn_disp_info);
		withBtnInfoText = (TextView) findViewById(R.id.tv_with_btn_disp_info);
		noBtnWarningIcon = (ImageView) findViewById(R.id.iv_no_btn_free_wifi_warning);
		withBtnDispIcon = (ImageView) findViewById(R.id.iv_with_btn_free_wifi_disp);
		closeButton = (ImageButton) findViewById(R.id.btn_free_wifi_close);
		openWifiButton = (Button) findViewById(R.id.btn_open_wifi);
		withBtnHintText = (TextView) findViewById(R.id.tv_with_btn_info);
		infoCloseButton = (Button) findViewById(R.id.btn_info_close);

	}
	
	/**
	 * With false, nothing changes.
	 */
	private void showWithBtnMessage(boolean isShow,String message){
		if (isShow) {
			findViewById(R.id.layout_free_wifi_fail_msg_with_btn).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_free_wifi_msg_no_btn).setVisibility(View.GONE);
			findViewById(R.id.layout_free_wifi_msg_with_btn).setVisibility(View.GONE);
			if(message != null && withBtnHintText != null)
				withBtnHintText.setText(message);
			return;
		}
	}
	/**
	 * One receiver instance is reused; it is registered in onCreate and unregistered in onDestroy.
	 */
	private void registerResultReceiver() {
		if (null == resultReceiver) {
			resultReceiver = new WifiResultReceiver(this);
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_FREE_WIFI_QUERY_RESULT);
		registerReceiver(resultReceiver, filter);
	}

	private void unregisterResultReceiver() {
		try{
			// The exception is logged, so a receiver that was never registered does not crash
			// onDestroy.
			unregisterReceiver(resultReceiver);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Both icons switch to the animated drawable. If either view is missing, nothing happens and
	 * animating stays false. A drawable that is not an AnimationDrawable throws, which is logged.
	 */
	private void startWifiAnimation() {
		if (null != noBtnWarningIcon && null != withBtnDispIcon) {
			try{
				noBtnWarningIcon
						.setImageResource(R.drawable.animation_list_free_wifi_signal);
				((AnimationDrawable) noBtnWarningIcon.getDrawable()).start();
				withBtnDispIcon
						.setImageResource(R.drawable.animation_list_free_wifi_signal);
				((AnimationDrawable) withBtnDispIcon.getDrawable()).start();
				animating = true;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	private void scheduleTimeout() {
		// Each call posts a new task, and earlier ones are not removed, so several may fire.
		handler.postDelayed(new NoWifiTimeoutTask(this), queryTimeoutMs);
	}

	private void stopWifiAnimation() {
		if (null != noBtnWarningIcon && null != withBtnDispIcon) {
			try{
				((AnimationDrawable) noBtnWarningIcon.getDrawable()).stop();
				((AnimationDrawable) withBtnDispIcon.getDrawable()).stop();
				animating = false;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_open_wifi:
			onOpenWifiClicked();
			break;
		case R.id.btn_free_wifi_close:
			finish();
			break;
		case R.id.btn_info_close:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so the layout inflates with it.
		if(DeviceUtils.isTablet()){
			this.setTheme(R.style.free_wifi_activity);
		}else{
			this.setTheme(R.style.free_wifi_activity_null_background);
		}
		setContentView(R.layout.activity_dialog_free_wifi_notify_msg);
		// setFinishOnTouchOutside exists only from Honeycomb on; with false, outside touches do
		// not close the dialog.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setFinishOnTouchOutside(false);
		}
		// Views must be bound before listeners attach and before handleIntent draws the first
		// state.
		bindViews();
		bindListeners();
		registerResultReceiver();
		handleIntent(getIntent());

	}

	@Override
	protected void onDestroy() {
		unregisterResultReceiver();
		// Pending timeout and retry tasks are dropped so they never run against a destroyed
		// activity.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		handleIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Called by RetryCheckTask. A connected wifi shows WIFI_CONNECTED. Otherwise, when mobile data
	 * is up and wifi is enabled, it signals NaviWifiController's thread with 0 and restarts the
	 * timeout. Otherwise it relabels and enables the close button, then shows the failure layout.
	 * The open-failed text appears only when there is no connection and wifi is enabled but not
	 * connected.
	 */
	final void checkWifiConnection() {
		if (ApplicationUtils.isWifiConnected(getApplicationContext())) {
			updateState(WifiQueryResult.WIFI_CONNECTED.ordinal());
		} else {
			if (WifiUtils.isMobileDataConnected(getApplicationContext()) && WifiUtils.isWifiEnabled(getApplicationContext())) {
				NaviWifiController.getInstance(this).notifyThread(0);
				scheduleTimeout();
			} else {
				infoCloseButton.setText(R.string.free_wifi_msg_btn);
				infoCloseButton.setEnabled(true);
				if (!ApplicationUtils.isConnected(getApplicationContext())) {
					if (!WifiUtils.isWifiConnected(getApplicationContext())&& WifiUtils.isWifiEnabled(getApplicationContext())) {
						showWithBtnMessage(true,getString(R.string.free_wifi_msg_connect_open_fail));
					} else {
						showWithBtnMessage(true,getString(R.string.free_wifi_msg_connect_fail));
					}
				}else{
					showWithBtnMessage(true,getString(R.string.free_wifi_msg_connect_fail));
				}
			}
		}
	}

	/**
	 * Requests mobile data and wifi, disables this button with a scanning label, swaps the text
	 * for the animated icon, and schedules the re-check after scanDelayMs.
	 */
	private void onOpenWifiClicked() {
		WifiUtils.enableNetworks(WaringMsgActivity.this);
		openWifiButton.setEnabled(false);
		openWifiButton.setText(R.string.free_wifi_msg_scan_ap);
		withBtnDispIcon.setVisibility(View.VISIBLE);
		withBtnInfoText.setVisibility(View.GONE);
		startWifiAnimation();
		handler.postDelayed(new RetryCheckTask(this),scanDelayMs);
	}

}
