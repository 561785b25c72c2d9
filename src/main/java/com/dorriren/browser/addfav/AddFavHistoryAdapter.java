/*
 * Expandable history list for the add-site screen, built on HistoryExpandableListAdapter. Child
 * rows show the title from column 2 and the URL from column 3 of the cursor. Each row then shows
 * either an add button or an added mark, decided by its is_most_visist column. Child lookups for
 * groups at or beyond the base adapter's group count go to bookmarkCursor, and all others go to
 * the history cursor set through changeCursor.
 */
package com.dorriren.browser.addfav;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorriren.R;
import com.dorriren.browser.history.HistoryExpandableListAdapter;

public class AddFavHistoryAdapter extends HistoryExpandableListAdapter {
    String logTag = "HistoryAdapter";
    Context context;
    private Cursor historyCursor;
    private Cursor bookmarkCursor;
    
    public AddFavHistoryAdapter(Context context) {
        super(context, 1);
        this.context = context;
    }

    private boolean isSearchEmpty() {
        return true;
    }

    /**
     * Groups at or past the base group count map to bookmarkCursor; lower groups map to
     * historyCursor.
     */
    Cursor getChildCursor(int groupPosition) {
        return groupPosition >= super.getGroupCount() ? bookmarkCursor : historyCursor;
    }
    
    @Override
    public void changeCursor(Cursor cursor) {
        // Keeps its own reference first, so that getChildCursor returns the same cursor the base
        // adapter positions.
        historyCursor = cursor;
        super.changeCursor(cursor);
    }

    @Override
    protected boolean moveCursorToChild(int groupPosition, int childPosition) {
        // For bookmark groups, a null or closed cursor returns false, and callers then skip
        // binding or return id 0.
        if (groupPosition >= super.getGroupCount()) {
            if (bookmarkCursor == null || bookmarkCursor.isClosed()) {
                return false;
            }
            bookmarkCursor.moveToPosition(childPosition);
            return true;
        } else {
        	return super.moveCursorToChild(groupPosition, childPosition);
        }
    }
    
    @Override
    public long getChildId(int groupPosition, int childPosition) {		
        // Positions the matching cursor, then reads column 0 as the id; 0 when the row cannot be
        // positioned.
        if (moveCursorToChild(groupPosition, childPosition)) {
            Cursor cursor = getChildCursor(groupPosition);
            return cursor.getLong(0);
        }
        
        return 0;
    }
    
    @Override
    public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View view, ViewGroup parent) {
		// Reuses the recycled view when given; otherwise the row layout is inflated without a
		// parent.
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.add_fav_item, null);
		}
		
		if (moveCursorToChild(groupPosition, childPosition)) {
			Cursor cursor = getChildCursor(groupPosition);
			TextView textView = (TextView) view.findViewById(R.id.add_fav_listitem_title);
			String title = cursor.getString(2);
			textView.setText(title);

			textView = (TextView) view.findViewById(R.id.add_fav_listitem_url);
			String url = cursor.getString(3);
			textView.setText(url);
			
			Button addBtn = (Button) view.findViewById(R.id.add_fav_item_unadded);
			View addedItem = view.findViewById(R.id.add_fav_item_added);
			// Added rows hide the button with INVISIBLE, so its space is kept, and drop its
			// listener, so a recycled view does not keep the previous row's action.
			if (cursor.getInt(cursor.getColumnIndex("is_most_visist")) == 1) {
				addBtn.setVisibility(View.INVISIBLE);
				addedItem.setVisibility(View.VISIBLE);
				addBtn.setOnClickListener(null);
			} else {
				addBtn.setVisibility(View.VISIBLE);
				addedItem.setVisibility(View.INVISIBLE);
				long itemId = cursor.getLong(0);
				addBtn.setOnClickListener(new AddFavHistoryClickListener(this, getContext(), itemId, 1, 2, title, url));
			}
		}
		
		return view;
	}
    
    @Override
    public int getChildrenCount(int group) {
        return super.getChildrenCount(group);
    }
    
    @Override
    public int getGroupCount() {
        return super.getGroupCount();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent){
        view = super.getGroupView(groupPosition, isExpanded, view, parent);
        // The arrow toggle follows the group's expanded state; group layouts without the arrow are
        // left unchanged.
        ToggleButton mGroupArrawRight = (ToggleButton) view.findViewById(R.id.web_group_arraw_right);
        if(mGroupArrawRight != null){
            if( mGroupArrawRight != null){
                if(isExpanded)
                    mGroupArrawRight.setChecked(true);
                else
                    mGroupArrawRight.setChecked(false);
            }
        }
        
        return view;
    }
    
    @Override
    public boolean isEmpty() {
        // isSearchEmpty always returns true, so emptiness depends on the base adapter alone.
        return super.isEmpty() && isSearchEmpty();
    }
}
