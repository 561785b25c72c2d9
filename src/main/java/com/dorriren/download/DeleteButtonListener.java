/*
 * Handles the list's delete button: it shows a ClearAllDialog, then replaces the dialog's confirm
 * and cancel actions with DeleteConfirmListener and CancelListener, so confirming deletes only the
 * checked rows.
 */
package com.dorriren.download;

import android.view.View;

import com.dorriren.R;
import com.dorriren.common.util.ApplicationUtils;

class DeleteButtonListener implements View.OnClickListener {
	final DownloadListFragment fragment;

	DeleteButtonListener(DownloadListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.getActivity() != null) {
			ClearAllDialog dialog = new ClearAllDialog(
					fragment.getActivity(),
					R.layout.download_clear_all, "删除任务");
			dialog.setNightMode(ApplicationUtils.isReaderNightMode(fragment.getActivity()));
			// show() runs before the listeners are set because it triggers onCreate, which
			// installs ClearAllConfirmListener; setting them afterwards overrides that clear-all
			// action.
			dialog.show();
			dialog
					.setConfirmListener(new DeleteConfirmListener(
							this, dialog));
			dialog
					.setCancelListener(new CancelListener(this,
							dialog));
		}
	}

}
