/*
 * Runs the download manager screen: it hosts a DownloadListFragment, starts DownloadService, and
 * shows free and total space of external storage, or of the app cache dir when external storage is
 * not mounted. updateStorageInfo measures that volume and hands the numbers to a DiskUsageUpdater
 * on the UI thread, so it can be called from a worker thread such as the InfoPollThread that each
 * onResume starts. Back presses reach the list fragment first. An intent from a notification can
 * rewrite the visibility column of one download row.
 */
package com.dorriren.download;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorriren.BaseFragmentActivity;
import com.dorriren.R;
import com.dorriren.common.util.ApplicationUtils;
import com.dorriren.downloadprovider.downloads.DownloadProviderContract;
import com.dorriren.downloadprovider.downloads.DownloadService;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class DownLoadPagerActivity extends BaseFragmentActivity {

    private ImageView backIcon;
    private View backButton;

    private TextView titleView;
    TextView sdcardInfoView;
    ProgressBar sdcardProgress;

    /**
     * Volatile so a value written on the UI thread is seen at once by other threads; onStop sets
     * it and onResume clears it before starting a new poller.
     */
    volatile boolean stopped = false;
    private RelativeLayout titleBar;
    private boolean nightMode;
    /**
     * Replaced on every onResume; the previous poller is asked to stop before the new one starts.
     */
    private InfoPollThread storageThread;
    DownloadListFragment listFragment;

    /**
     * Starts the download service.
     */
    private void startDownloadService() {
        // Explicit intent for DownloadService; startService on a running service delivers another
        // start command rather than creating a second instance.
        Intent serviceIntent;
        serviceIntent = new Intent();
        serviceIntent.setClass(this, DownloadService.class);
        this.startService(serviceIntent);
    }

    final void updateStorageInfo() {
        File path;
        if ("mounted".equals(Environment.getExternalStorageState())) {
            path = Environment.getExternalStorageDirectory();
        } else {
            path = this.getCacheDir();
        }

        // Example: blockSize 4096, blockCount 2000000 and availableBlocks 500000 give 2048000000
        // available bytes out of 8192000000 total.
        StatFs fs = new StatFs(path.getPath());
        long blockSize = fs.getBlockSize();
        long blockCount = fs.getBlockCount();
        long availableBlocks = fs.getAvailableBlocks();
        long availableBytes = blockSize * availableBlocks;
        // runOnUiThread runs the updater at once when already on the UI thread and posts it
        // otherwise, so the views are only touched there.
        runOnUiThread(new DiskUsageUpdater(this, availableBytes, blockSize * blockCount));
    }

    /**
     * 删除对话框
     */
    public void showDeleteFilesDialog(Context context) {
        // Themed with CustomDialog and closable by the back key or a tap outside it.
        Dialog dialog = new Dialog(context, R.style.CustomDialog);
        View dialogView = View.inflate(context, R.layout.delete_rource_files_dialog, null);
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance; the default back behaviour runs only when there is
        // no fragment or it reports the press as unhandled.
        if (listFragment == null || !listFragment.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.download_pager_layout);

        titleView = (TextView) findViewById(R.id.abs_title);
        titleView.setText("下载管理");
        backButton = findViewById(R.id.abs_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownLoadPagerActivity.this.finish();
            }
        });
        backIcon = (ImageView) findViewById(R.id.abs_back_icon);

        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction transaction = fm.beginTransaction();
        // Kept in listFragment so onBackPressed can consult it.
        listFragment = new DownloadListFragment();
        transaction.add(R.id.fragment_container, listFragment);
        transaction.commit();

        startDownloadService();


        sdcardInfoView = (TextView) findViewById(R.id.sdcard_info);
        sdcardProgress = (ProgressBar) findViewById(R.id.sdcard_info_progress);

        titleBar = (RelativeLayout) findViewById(R.id.titlebar);

        // Read once here; setNightMode applies the overlay from this field and colours the title
        // bar from its argument.
        nightMode = ApplicationUtils.isReaderNightMode(this);
        setNightMode(nightMode);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getString("from") != null) {
                if ("notice".equals(bundle.getString("from"))) {//从通知栏点击进入
                    // The row is updated only when downloadState is 2; a missing downloadId falls
                    // back to -1, which is passed as the string selection argument matched against
                    // _id.
                    if (bundle.getInt("downloadState", -1) == 2) {
                        int downloadId = bundle.getInt("downloadId", -1);
                        ContentValues values = new ContentValues();
                        values.put("visibility", 2);
                        getContentResolver().update(
                                DownloadProviderContract.ALL_DOWNLOADS_CONTENT_URI, values, "_id == ? ", new String[]{downloadId + ""});
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Ask the earlier poller to stop so a resume after a pause does not leave two pollers
        // running from this activity.
        if (storageThread != null) {
            storageThread.requestStop();
        }
        stopped = false;
        storageThread = new InfoPollThread(this);
        storageThread.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Set once the activity is no longer visible; onResume clears it.
        stopped = true;
    }

    public void setMyTitle(Object title, boolean isDisable) {
        // true disables the back button and switches icon and title to their disabled look; false
        // restores both.
        backButton.setClickable(!isDisable);
        if (isDisable) {
            backIcon.setImageResource(R.drawable.back_icon_disabled);
            titleView.setTextColor(getResources().getColor(R.color.title_color_disabled));
        } else {
            backIcon.setImageResource(R.drawable.back_icon);
            titleView.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public void setNightMode(Boolean b) {
        // The overlay view is created once and reused on later calls.
        if (mNightView == null) {
            mNightView = new View(this);
        }
        ApplicationUtils.setNightOverlay(this, nightMode, mNightView);
        // titleBar is null until onCreate finds it, so a call made earlier only applies the
        // overlay.
        if (titleBar != null)
            titleBar.setBackgroundColor(getResources().getColor(
                    b ? R.color.wbs_background_night_light : R.color.wbs_base_title_color
            ));
    }
}
