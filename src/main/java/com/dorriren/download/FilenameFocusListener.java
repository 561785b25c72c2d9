/*
 * On the dialog's first click only, shows the cursor and selects the name up to its last dot,
 * leaving the extension out of the selection.
 */
package com.dorriren.download;

import android.text.Selection;
import android.view.View;

class FilenameFocusListener implements View.OnClickListener {
	final DownloadStartDialog dialog;

	FilenameFocusListener(DownloadStartDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.firstClick) {
			dialog.filenameEdit.setCursorVisible(true);
			String name = dialog.filenameEdit.getText().toString();

			dialog.filenameEdit.setText(name);
			// Example: for report.pdf the last dot is at index 6, so characters 0 to 6 are
			// selected; a name without a dot is selected whole.
			int end = 0;
			int dot = name.lastIndexOf(".");
			if (dot == -1)
				end = name.length();
			else
				end = name.lastIndexOf(".");

			Selection.setSelection(dialog.filenameEdit.getText(), 0, end);
			dialog.firstClick = false;
		}
	}

}
