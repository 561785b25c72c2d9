/*
 * Toggles manage mode: when already editing it calls exitManageMode; otherwise it shows select-all
 * and delete and makes them clickable, relabels manage, hides disk info, refreshes the delete
 * count and turns the adapter's edit mode on. The title is refreshed either way, and nothing
 * happens without an adapter.
 */
package com.dorriren.download;

import android.view.View;

class ManageButtonListener implements View.OnClickListener {
	final DownloadListFragment fragment;

	ManageButtonListener(DownloadListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.adapter != null) {
			if (fragment.adapter.isEditMode()) {
				fragment.exitManageMode();
			} else {
				fragment.selectAllButton.setVisibility(View.VISIBLE);
				fragment.deleteButton.setVisibility(View.VISIBLE);
				fragment.manageButton.setText("完成");
				fragment.selectAllButton.setClickable(true);
				fragment.deleteButton.setClickable(true);
				if (fragment.diskInfoView != null) {
					fragment.diskInfoView.setVisibility(View.GONE);
				}
				fragment.updateDeleteCount();
				fragment.adapter.setEditModeAndRefresh(fragment.getActivity(), true);
			}
			fragment.updateTitle();
		}
	}
}
