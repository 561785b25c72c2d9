/*
 * Confirm action for deleting the checked downloads: it reads the delete-file checkbox, closes the
 * dialog, has the fragment's adapter delete the checked rows, and refreshes the fragment's count,
 * title and manage button.
 */
package com.dorriren.download;

import android.view.View;

class DeleteConfirmListener implements View.OnClickListener {
	final DeleteButtonListener parentListener;
	final ClearAllDialog dialog;

	DeleteConfirmListener(
			DeleteButtonListener parentListener,
			ClearAllDialog dialog) {
		super();
		this.parentListener = parentListener;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		boolean isChecked = dialog.isDeleteFileChecked();
		dialog.dismiss();

		if (parentListener.fragment.adapter != null) {
			// A checked count equal to the row count means every row is going away, so select-all
			// is disabled before deleting; for example, 3 checked of 3 rows disables it.
			if (parentListener.fragment.adapter.getCheckedCount() == 
					parentListener.fragment.adapter.getCount()) {
				parentListener.fragment.selectAllButton.setEnabled(false);
			}
			parentListener.fragment.adapter.deleteChecked(parentListener.fragment.getActivity(), isChecked);
			parentListener.fragment.updateDeleteCount();
			parentListener.fragment.updateTitle();
			parentListener.fragment.adapter.notifyDataSetChanged();
		}
		parentListener.fragment.updateManageButton();
	}
}
