/*
 * Caches one add-favorite row's title, url, added label and add button, looked up once from the
 * row view. setAdded(true) shows the label and hides the button, and false does the reverse;
 * INVISIBLE keeps both views' space so the row layout stays put.
 */
package com.dorriren.browser.addfav;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorriren.R;

/**
 * 添加收藏列表条目的页面元素。
 */
class AddFavListViewHolder {

    public AddFavListViewHolder(AddFavListAdapter adapter, View view) {
        this.adapter = adapter;
        titleView = (TextView) view.findViewById(R.id.add_fav_listitem_title);
        urlView = (TextView) view.findViewById(R.id.add_fav_listitem_url);
        addedView = (TextView) view.findViewById(R.id.add_fav_item_added);
        addButton = (Button) view.findViewById(R.id.add_fav_item_unadded);
    }

    final AddFavListAdapter adapter;
    public TextView titleView, urlView, addedView;
    public Button addButton;

    public void setAdded(boolean added) {
        if (added) {
        	addedView.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.INVISIBLE);
        } else {
        	addedView.setVisibility(View.INVISIBLE);
            addButton.setVisibility(View.VISIBLE);
        }
    }

}
