/*
 * Base adapter over a replaceable ArrayList: setItems swaps the list and tells observers to
 * redraw, and the count and item lookups treat a null list as empty.
 */
package com.elbebex.wifilocating.sdk.list;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    /**
     * 列表数据
     */
    protected ArrayList<T> items;
    /**
     * 上下文
     */
    protected Context context;

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置列表数据并刷新
     *
     * @param items 列表显示的内容
     */
    public final void setItems(ArrayList<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (items == null) {
            return null;
        }
        // A position outside the list throws from ArrayList.get.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when items are replaced or reordered.
        return position;
    }

}
