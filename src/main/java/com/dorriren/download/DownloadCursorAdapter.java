/*
 * Adapts a download-provider cursor to the download list, choosing one of four row layouts from
 * each row's status. The constructor resolves every needed column index once, and the private
 * helpers read the current row of mCursor, so they rely on the cursor already sitting on the row
 * being bound. In edit mode a checkbox per row reflects checkedStates, a map from list position to
 * checked flag that setItemChecked, checkAll and uncheckAll fill and that isAllChecked and
 * getCheckedCount read. deleteChecked turns the checked positions into DownloadManager removals
 * and, on request, into local files handed to RemoveFilesThread. Succeeded rows get an icon from
 * the file type and turn grey when the file is gone.
 */
package com.dorriren.download;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorriren.R;
import com.dorriren.common.lazylist.ImageLoader;
import com.dorriren.common.util.ApplicationUtils;
import com.dorriren.downloadprovider.downloads.DownloadCursor;
import com.dorriren.downloadprovider.downloads.DownloadManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Binds the rows of the download list to their item views.
 */
public class DownloadCursorAdapter extends CursorAdapter {

    protected final static String logTag = DownloadCursorAdapter.class.getSimpleName();

    private final int visibilityColumn;
    private final int uriColumn;
    private final int titleColumn;
    private final int idColumn;
    private final int lastModColumn;
    private final int totalBytesColumn;
    private final int statusColumn;
    private final int currentBytesColumn;
    private final int listOffset;
    private int screenWidth;

    private Context context;
    private LayoutInflater inflater;
    private final ListView listView;
    /**
     * Keyed by adapter position, not download id; a missing entry counts as unchecked.
     */
    private final Map<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();
    private int localUriColumn;
    private int mimeTypeColumn;

    SimpleDateFormat dateFormat;
    private boolean editMode = false;

    public DownloadCursorAdapter(Bundle state, Context context, Cursor cursor, ListView listView) {

        // FLAG_REGISTER_CONTENT_OBSERVER makes the adapter watch the cursor for content changes.
        super(context, cursor, FLAG_REGISTER_CONTENT_OBSERVER);
        inflater = LayoutInflater.from(context);
        // Uses the default locale; lastmod values are shown as dates only.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        //columns from the download DB we are interested in...
        visibilityColumn = cursor.getColumnIndexOrThrow("visibility");
        // getColumnIndexOrThrow throws IllegalArgumentException for a missing column, so the
        // cursor must carry all ten columns read here.
        uriColumn = cursor.getColumnIndexOrThrow("uri");
        titleColumn = cursor.getColumnIndexOrThrow("title");
        totalBytesColumn = cursor.getColumnIndexOrThrow("total_bytes");
        statusColumn = cursor.getColumnIndexOrThrow("status");
        currentBytesColumn = cursor.getColumnIndexOrThrow("current_bytes");
        localUriColumn = cursor.getColumnIndexOrThrow("local_uri");
        lastModColumn = cursor.getColumnIndexOrThrow("lastmod");
        mimeTypeColumn = cursor.getColumnIndexOrThrow("mimetype");
        idColumn = cursor.getColumnIndexOrThrow("_id");

        this.context = context;
        listOffset = (int) (this.context.getResources().getDimension(R.dimen.download_list_offset));
        this.listView = listView;
        // Used by newView to force single-line titles on narrow screens.
        screenWidth = ApplicationUtils.getDisplayWidth(context);
    }

    private void setTextById(View parent, int id, String stringValue) {
        TextView item = (TextView) parent.findViewById(id);
        // A layout without this id is skipped silently, so one call serves all four row layouts.
        if (item != null) item.setText(stringValue);
    }

    //如果文件缺失，则灰显
    private void grayOutMissingFile(View parent, TextView download_title, String localUri) {
        // Only darkens text to grey. Colours of an existing file are left as bindView set them, so
        // this must run after those colours are applied. A row without a local URI counts as missing.
        Uri uri = localUri == null ? null : Uri.parse(localUri);
        String path = uri == null ? null : uri.getPath();
        File file = path == null ? null : new File(path);
        // file is null both when there is no local URI and when the URI has no path.
        if (file == null || (file != null && !file.exists())) {
            if (download_title != null)
                download_title.setTextColor(Color.parseColor("#999999"));
            TextView download_progress_text = (TextView) parent.findViewById(R.id.download_progress_text);
            if (download_progress_text != null)
                download_progress_text.setTextColor(Color.parseColor("#999999"));
            TextView download_time = (TextView) parent.findViewById(R.id.download_time);
            if (download_time != null)
                download_time.setTextColor(Color.parseColor("#999999"));
        }
    }

    //Returns whether we're running Honeycomb or later
    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    private String getSizeProgressText() {
        long total = mCursor.getLong(totalBytesColumn);
        long current = mCursor.getLong(currentBytesColumn);
        // Example: current 1048576 and total 2097152 bytes give roughly "1.00 MB/2.00 MB"; a
        // negative count on either side gives an empty string.
        return total >= 0 && current >= 0 ?
                Formatter.formatFileSize(context, current)
                        + "/" +
                        Formatter.formatFileSize(context, total) : "";
    }

    private String getSizeText() {
        long total = mCursor.getLong(totalBytesColumn);
        long current = mCursor.getLong(currentBytesColumn);
        // Same rule as getSizeProgressText but shows only the bytes already present, which for a
        // finished row is the file size.
        return total >= 0 && current >= 0 ?
                Formatter.formatFileSize(context, current)
                        : "";
    }


    private int getProgressPercent() {
        int perCent = 0;
        long total = mCursor.getLong(totalBytesColumn);
        long current = mCursor.getLong(currentBytesColumn);
        // Example: current 512 and total 2048 give (512*100)/2048 = 25; equal positive values give
        // 100 directly; a negative total leaves 0.
        if (total == current && total > 0) {
            perCent = 100;
        } else if (total >= 0) {
            // Done in double to avoid long overflow of current*100; 0/0 yields NaN, which the int
            // cast turns into 0.
            perCent = (int) (((double) current * 100) / ((double) total));
        }
        return perCent;
    }

    private String getDateText() {
        // lastmod is read as milliseconds since the epoch.
        Date date = new Date(mCursor.getLong(lastModColumn));
        String time = dateFormat.format(date);
        return time;
    }

    private String getFileName() {
        String filename = mCursor.getString(titleColumn);
        if (TextUtils.isEmpty(filename)) {
            filename = mCursor.getString(uriColumn);
            if (filename != null) {
                int start = filename.lastIndexOf("/");
                if (start > 0)
                    filename = filename.substring(start + 1);
            }
        }
        return filename;

    }

    public void setItemChecked(int position, boolean checked) {
        checkedStates.put(position, checked);
        // Triggers a rebind so the checkbox in bindView picks up the new state.
        notifyDataSetChanged();
    }

    /**
     * Does nothing when context is null. Each checked row is unchecked, moved to and removed by
     * its _id. Local files are collected and deleted on a separate thread only when
     * deleteSourceFiles is true.
     */
    public void deleteChecked(Context context, boolean deleteSourceFiles) {
        if (context != null) {
            List<String> fileList = new ArrayList<String>();
            DownloadManager downloadMgr = new DownloadManager(context.getContentResolver(), context.getPackageName());
            // Moves the shared cursor to each checked position so _id and local_uri come from that
            // row; checked entries are cleared to false as they are handled.
            for (int i = 0; i < getCount(); i++) {
                if (checkedStates.get(i) != null && checkedStates.get(i).booleanValue() == true) {
                    checkedStates.put(i, false);
                    mCursor.moveToPosition(i);
                    downloadMgr.remove(mCursor.getInt(idColumn));
                    // A file path is queued only when source files should go too and the row has a
                    // non-empty local URI.
                    if (deleteSourceFiles && !TextUtils.isEmpty(mCursor.getString(localUriColumn))) {
                        fileList.add(mCursor.getString(localUriColumn));
                    }
                }
            }
            // The thread is started even with an empty list whenever deleteSourceFiles is true.
            if (deleteSourceFiles)
                new RemoveFilesThread(this, fileList).start();
            notifyDataSetChanged();
        }

    }

    public void setEditMode(boolean isEditMode) {
        editMode = isEditMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditModeAndRefresh(Context context, boolean isEditMode) {
        // Does nothing without a list view; otherwise the mode flips and every row rebinds so
        // checkboxes show or hide.
        if (listView != null) {
            if (honeycomb) {
                needsRefresh = true;
            }
            editMode = isEditMode;
            notifyDataSetChanged();
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The title is set for every layout; the rest depends on the view type of this position.
        setTextById(view, R.id.download_title, getFileName());
        int viewType = getItemViewType(cursor.getPosition());
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.download_progress);
        switch (viewType) {
            // Failed rows show only the title.
            case viewTypeFailed:
                break;
            case viewTypePaused:
                // Paused and downloading rows show the same size text and percent bar.
                setTextById(view, R.id.download_progress_text, getSizeProgressText());
                progressBar.setProgress(getProgressPercent());
                break;
            case viewTypeDownloading:
                setTextById(view, R.id.download_progress_text, getSizeProgressText());
                progressBar.setProgress(getProgressPercent());
                break;
            case viewTypeSucceeded:
                int visibilityValue = mCursor.getInt(visibilityColumn);
                ImageView download_visibilty_img = (ImageView) view.findViewById(R.id.download_visibilty_img);
                TextView download_title = (TextView) view.findViewById(R.id.download_title);
                // Visibility 1 shows the marker image and a black title; any other value hides the
                // image and uses a medium grey title.
                if (visibilityValue == 1) {
                    if (download_visibilty_img != null)
                        download_visibilty_img.setVisibility(View.VISIBLE);
                    download_title.setTextColor(Color.BLACK);
                } else {
                    download_title.setTextColor(Color.parseColor("#666666"));
                    if (download_visibilty_img != null)
                        download_visibilty_img.setVisibility(View.INVISIBLE);
                }
                setTextById(view, R.id.download_progress_text, getSizeText());
                setTextById(view, R.id.download_time, getDateText());
                // A recycled row may still carry the grey of a missing file.
                int detailColor = context.getResources().getColor(R.color.baidu_search_associate_detial_color);
                ((TextView) view.findViewById(R.id.download_progress_text)).setTextColor(detailColor);
                ((TextView) view.findViewById(R.id.download_time)).setTextColor(detailColor);
                // An .apk file gets its icon through ImageLoader from the local file path; other
                // files get a fixed icon chosen by MIME type prefix, compared in lower case, with
                // a generic icon for unknown, missing or absent types.
                ImageView appIcon = (ImageView) view.findViewById(R.id.downloading_app_icon);
                String localUri = cursor.getString(localUriColumn);
                if (localUri != null) {
                    if (localUri.endsWith(".apk")) {
                        Uri uri = Uri.parse(localUri);
                        String path = uri.getPath();
                        ImageLoader.getInstance().display(path, appIcon);
                    } else {
                        String mimeType = cursor.getString(mimeTypeColumn);
                        if (mimeType != null) {
                            mimeType = mimeType.toLowerCase(Locale.US);
                            if (mimeType.startsWith("image/")) {
                                appIcon.setImageResource(R.drawable.apk_icon_02);
                            } else if (mimeType.startsWith("audio/")) {
                                appIcon.setImageResource(R.drawable.apk_icon_04);
                            } else if (mimeType.startsWith("video/")) {
                                appIcon.setImageResource(R.drawable.apk_icon_03);
                            } else if (mimeType.startsWith("text/")) {
                                appIcon.setImageResource(R.drawable.apk_icon_05);
                            } else {
                                appIcon.setImageResource(R.drawable.apk_icon_06);
                            }
                        } else {
                            appIcon.setImageResource(R.drawable.apk_icon_06);
                        }
                    }
                } else {
                    appIcon.setImageResource(R.drawable.apk_icon_06);
                }
                // Runs last so its grey overrides the colours set above when the file no longer
                // exists.
                grayOutMissingFile(view, download_title, localUri);
                break;
            default:
        }
        CheckBox checkItem = (CheckBox) view.findViewById(R.id.download_cb);
        // The checkbox appears only in edit mode, and its state comes from checkedStates for this
        // position.
        if (checkItem != null)
            checkItem.setVisibility(editMode ? View.VISIBLE : View.GONE);
        if (checkItem != null)
            checkItem.setChecked(checkedStates.get(cursor.getPosition()) == null ? false :
                    checkedStates.get(cursor.getPosition()).booleanValue());

        if (needsRefresh) {
        }
    }

    public boolean isAllChecked() {
        // Returns false at the first unchecked or unknown position; with zero rows the loop never
        // runs and the result is true.
        boolean isAllChecked = false;
        for (int i = 0; i < getCount(); i++) {
            if (checkedStates.get(i) == null || checkedStates.get(i).booleanValue() == false) {
                return isAllChecked;
            }
        }
        isAllChecked = true;
        return isAllChecked;
    }

    public void checkAll() {
        // Writes an entry for every current position 0..getCount()-1 and rebinds the rows.
        for (int i = 0; i < getCount(); i++) {
            checkedStates.put(i, true);
        }
        notifyDataSetChanged();
    }

    public void uncheckAll() {
        for (int i = 0; i < getCount(); i++) {
            checkedStates.put(i, false);
        }
        notifyDataSetChanged();
    }

    public int getCheckedCount() {
        int number = 0;
        // Counts only positions explicitly set to true.
        for (int i = 0; i < getCount(); i++) {
            if (checkedStates.get(i) != null && checkedStates.get(i).booleanValue() == true)
                number++;
        }
        return number;
    }

    /**
     * Values must stay within 0..getViewTypeCount()-1, since the list recycles rows per type.
     */
    final int viewTypeFailed = 0;
    final int viewTypeSucceeded = 1;
    final int viewTypePaused = 2;
    final int viewTypeDownloading = 3;

    @Override
    public int getItemViewType(int position) {
        int viewType = -1;
        // Moves the shared cursor, which newView and bindView accept because they ask about the
        // row the cursor is already on.
        mCursor.moveToPosition(position);
        int status = mCursor.getInt(statusColumn);
        // maps the download status to one of the four item layouts
        switch (status) {
            case DownloadCursor.STATUS_PENDING:
            case DownloadCursor.STATUS_RUNNING:
                viewType = viewTypeDownloading;
                break;

            case DownloadCursor.STATUS_PAUSED:
            // The raw status 193 is grouped with paused rows.
            case 193:
                viewType = viewTypePaused;
                break;
            case DownloadCursor.STATUS_FAILED:
                viewType = viewTypeFailed;
                break;
            case DownloadCursor.STATUS_SUCCESSFUL:
                viewType = viewTypeSucceeded;
                break;
            default:
                // The base adapter returns 0 here, so unknown statuses get the failed layout.
                viewType = super.getItemViewType(position);
                break;
        }
        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        int viewType = getItemViewType(cursor.getPosition());
        View v = null;
        if (viewType == viewTypeSucceeded) {
            v = inflater.inflate(R.layout.download_item_succ, null);
            // On displays 480 pixels wide or less, titles of finished rows are kept to one line.
            if (screenWidth <= 480) {
                TextView textview = (TextView) v.findViewById(R.id.download_title);
                if (textview != null)
                    textview.setSingleLine(true);
            }
        } else if (viewType == viewTypeFailed) {
            v = inflater.inflate(R.layout.download_item_failed, null);
        } else if (viewType == viewTypeDownloading) {
            v = inflater.inflate(R.layout.download_item_downloading, null);
        } else if (viewType == viewTypePaused) {
            v = inflater.inflate(R.layout.download_item_pause, null);
        } else {
            v = inflater.inflate(R.layout.download_item_failed, null);
        }
        int id = cursor.getInt(idColumn);
        // The row view takes the download's _id as its view id.
        v.setId(id);
        LinearLayout itemLayout = (LinearLayout) v.findViewById(R.id.download_content);
        CheckBox checkbox = (CheckBox) v.findViewById(R.id.download_cb);
        if (checkbox != null) {
            // Row taps toggle the box through setItemChecked, so the box itself takes no touches.
            checkbox.setClickable(false);
            checkbox.setFocusable(false);
        }
        // bindView sets this state again on every bind, including the first one.
        if (checkbox != null)
            checkbox.setChecked(checkedStates.get(cursor.getPosition()) == null ? false :
                    checkedStates.get(cursor.getPosition()).booleanValue());
        return v;
    }

    private boolean needsRefresh = false;
    /**
     * Evaluated once per adapter; on Honeycomb and later setEditModeAndRefresh sets needsRefresh.
     */
    private boolean honeycomb = isHoneycombOrLater();

    @Override
    protected void onContentChanged() {
        super.onContentChanged();
    }

}
