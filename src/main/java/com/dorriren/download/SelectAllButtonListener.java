/*
 * Checks every row or unchecks all of them, chosen by the adapter's isAllChecked, sets the
 * matching label, then refreshes the delete count and the title; nothing happens before an adapter
 * exists.
 */
package com.dorriren.download;

import android.view.View;

class SelectAllButtonListener implements View.OnClickListener {

	final DownloadListFragment fragment;

	SelectAllButtonListener(DownloadListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.adapter != null) {
			if (fragment.adapter.isAllChecked()) {
				fragment.selectAllButton.setText("全选");
				fragment.adapter.uncheckAll();
			} else {
				fragment.selectAllButton.setText("取消全选");
				fragment.adapter.checkAll();
			}
			fragment.updateDeleteCount();
			fragment.updateTitle();
		}
	}

}
