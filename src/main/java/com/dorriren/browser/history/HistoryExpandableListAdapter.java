package com.dorriren.browser.history;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dorriren.R;

import java.util.Calendar;
import java.util.HashSet;

/**
 * Groups a history cursor, sorted by date descending, into date bins (today, yesterday, last 7
 * days, last month, older). Only bins holding rows become groups; the children of a group are
 * the cursor rows falling in its bin.
 */
public class HistoryExpandableListAdapter extends BaseExpandableListAdapter {

    private static final String[] BIN_LABELS = { "今天", "昨天", "7天内", "一个月内", "更早" };
    private static final int BIN_COUNT = BIN_LABELS.length;

    private final Context context;
    private final int dateColumnIndex;
    private Cursor cursor;
    private int idColumnIndex;
    /** Rows in each bin, and the bin shown as each group. */
    private final int[] binCounts = new int[BIN_COUNT];
    private final int[] groupBins = new int[BIN_COUNT];
    private int groupCount;

    /** Manage mode shows a checkbox on each row; checkedIds holds the _id of the ticked rows. */
    boolean manageMode = false;
    final HashSet<Long> checkedIds = new HashSet<Long>();

    public HistoryExpandableListAdapter(Context context, int dateColumnIndex) {
        this.context = context;
        this.dateColumnIndex = dateColumnIndex;
    }

    public Context getContext() {
        return context;
    }

    public void setHistoryCursor(Cursor cursor) {
        changeCursor(cursor);
    }

    public void changeCursor(Cursor newCursor) {
        if (newCursor == cursor) {
            return;
        }
        Cursor old = cursor;
        cursor = newCursor;
        buildGroups();
        if (old != null && !old.isClosed()) {
            old.close();
        }
        if (cursor != null) {
            notifyDataSetChanged();
        } else {
            notifyDataSetInvalidated();
        }
    }

    /** Start of each bin in ms: today, yesterday, 6 days before yesterday, one month ago. */
    private static long[] binStarts() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long[] starts = new long[BIN_COUNT - 1];
        starts[0] = c.getTimeInMillis();
        c.add(Calendar.DAY_OF_YEAR, -1);
        starts[1] = c.getTimeInMillis();
        c.add(Calendar.DAY_OF_YEAR, -5);
        starts[2] = c.getTimeInMillis();
        c.add(Calendar.DAY_OF_YEAR, 6);
        c.add(Calendar.MONTH, -1);
        starts[3] = c.getTimeInMillis();
        return starts;
    }

    private static int binOf(long time, long[] starts) {
        for (int i = 0; i < starts.length; i++) {
            if (time >= starts[i]) {
                return i;
            }
        }
        return BIN_COUNT - 1;
    }

    private void buildGroups() {
        for (int i = 0; i < BIN_COUNT; i++) {
            binCounts[i] = 0;
        }
        groupCount = 0;
        if (cursor == null || cursor.isClosed()) {
            return;
        }
        idColumnIndex = cursor.getColumnIndex("_id");
        long[] starts = binStarts();
        if (cursor.moveToFirst()) {
            do {
                binCounts[binOf(cursor.getLong(dateColumnIndex), starts)]++;
            } while (cursor.moveToNext());
        }
        for (int i = 0; i < BIN_COUNT; i++) {
            if (binCounts[i] > 0) {
                groupBins[groupCount++] = i;
            }
        }
    }

    /** Moves the cursor onto the given child; false if there is no such row. */
    protected boolean moveCursorToChild(int groupPosition, int childPosition) {
        if (cursor == null || cursor.isClosed() || groupPosition >= groupCount) {
            return false;
        }
        int position = childPosition;
        for (int i = 0; i < groupPosition; i++) {
            position += binCounts[groupBins[i]];
        }
        return cursor.moveToPosition(position);
    }

    @Override
    public int getGroupCount() {
        return groupCount;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupPosition < 0 || groupPosition >= groupCount) {
            return 0;
        }
        return binCounts[groupBins[groupPosition]];
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition < groupCount ? BIN_LABELS[groupBins[groupPosition]] : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return moveCursorToChild(groupPosition, childPosition) ? cursor : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        if (moveCursorToChild(groupPosition, childPosition) && idColumnIndex >= 0) {
            return cursor.getLong(idColumnIndex);
        }
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView view;
        if (convertView instanceof TextView) {
            view = (TextView) convertView;
        } else {
            view = new TextView(context);
            float density = context.getResources().getDisplayMetrics().density;
            view.setPadding((int) (36 * density), (int) (10 * density), (int) (10 * density), (int) (10 * density));
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            view.setTextColor(Color.BLACK);
        }
        view.setText((String) getGroup(groupPosition));
        return view;
    }

    /** A history row: title and URL, with a checkbox in manage mode. */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.bookmarkitem, parent, false);
            view.findViewById(R.id.editbutton).setVisibility(View.GONE);
            View folder = view.findViewById(R.id.bookmarkfolder_layout);
            if (folder != null) {
                folder.setVisibility(View.GONE);
            }
            CheckBox box = (CheckBox) view.findViewById(R.id.delcheckbox);
            box.setClickable(false);
            box.setFocusable(false);
        }
        if (moveCursorToChild(groupPosition, childPosition)) {
            ((TextView) view.findViewById(R.id.urlname)).setText(cursor.getString(cursor.getColumnIndex("title")));
            ((TextView) view.findViewById(R.id.urllink)).setText(cursor.getString(cursor.getColumnIndex("url")));
            ViewSwitcher switcher = (ViewSwitcher) view.findViewById(R.id.bookmark_check_switch);
            int child = manageMode ? 1 : 0;
            if (switcher.getDisplayedChild() != child) {
                switcher.setDisplayedChild(child);
            }
            ((CheckBox) view.findViewById(R.id.delcheckbox)).setChecked(checkedIds.contains(cursor.getLong(idColumnIndex)));
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean isEmpty() {
        return cursor == null || cursor.isClosed() || cursor.getCount() == 0;
    }
}
