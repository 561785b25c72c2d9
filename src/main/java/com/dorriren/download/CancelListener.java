/*
 * Click handler for the delete dialog's cancel button, attached by DeleteButtonListener; clicking
 * only dismisses the dialog, so nothing is deleted.
 */
package com.dorriren.download;

import android.view.View;

class CancelListener implements View.OnClickListener {
	final DeleteButtonListener parentListener;
	final ClearAllDialog dialog;

	CancelListener(
			DeleteButtonListener parentListener,
			ClearAllDialog dialog) {
		super();
		this.parentListener = parentListener;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
