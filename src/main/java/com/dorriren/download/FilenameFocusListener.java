package com.dorriren.download;

import android.text.Selection;
import android.view.View;

/**
 * On the first tap only, selects the name up to its last dot, e.g. "report.pdf" selects "report".
 * A name without a dot is selected in full.
 */
class FilenameFocusListener implements View.OnClickListener {
	final DownloadStartDialog dialog;

	FilenameFocusListener(DownloadStartDialog paramDownloadStartDialog) {
		this.dialog = paramDownloadStartDialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.firstClick) {
			dialog.filenameEdit.setCursorVisible(true);
			String str1 = dialog.filenameEdit.getText().toString();

			dialog.filenameEdit.setText(str1);
			int i = 0;
			int j = str1.lastIndexOf(".");
			if (j == -1)
				i = str1.length();
			else
				i = str1.lastIndexOf(".");

			Selection.setSelection(dialog.filenameEdit.getText(), 0, i);
			dialog.firstClick = false;
		}
	}

}
