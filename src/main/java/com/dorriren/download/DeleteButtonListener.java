package com.dorriren.download;

import android.content.Context;
import android.view.View;

import com.dorriren.R;
import com.dorriren.common.util.ApplicationUtils;

/**
 * Opens the delete confirmation for the checked rows. It reuses ClearAllDialog with its own
 * confirm and cancel listeners.
 */
class DeleteButtonListener implements View.OnClickListener {
	final DownloadListFragment fragment;

	DeleteButtonListener(DownloadListFragment paramDownloadListFragment) {
		this.fragment = paramDownloadListFragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.getActivity() != null) {
			ClearAllDialog localClearAllDialog = new ClearAllDialog(
					fragment.getActivity(),
					R.layout.download_clear_all, "删除任务");
			localClearAllDialog.setNightMode(ApplicationUtils.isReaderNightMode((Context) fragment.getActivity()));
			localClearAllDialog.show();
			// This must follow show(). show() runs onCreate, which installs the clear-all
			// listener, and this call replaces it.
			localClearAllDialog
					.setConfirmListener(new DeleteConfirmListener(
							this, localClearAllDialog));
			localClearAllDialog
					.setCancelListener(new CancelListener(this,
							localClearAllDialog));
		}
	}

}
