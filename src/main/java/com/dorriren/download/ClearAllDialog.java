/*
 * Confirmation dialog with a checkbox for also deleting files; on creation it finds that checkbox
 * in the inflated layout and installs ClearAllConfirmListener as its confirm action, which callers
 * such as DeleteButtonListener can replace after show().
 */
package com.dorriren.download;

import android.content.Context;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.dorriren.R;
import com.dorriren.widget.CustomDialog;

public class ClearAllDialog extends CustomDialog{


	CheckBox deleteFileCheckBox;
	private String title;
	public ClearAllDialog(Context context, int layout, String title) {
		super(context, layout);
		this.title = title;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// deleteFileCheckBox stays null until onCreate runs, which happens when the dialog is
		// first shown, so isDeleteFileChecked needs a dialog that has been shown.
		deleteFileCheckBox = (CheckBox) layoutView.findViewById(R.id.deleteFileCheckBox);
		// 设置确认按钮的回调监听
		setConfirmListener(new ClearAllConfirmListener(this, getContext()));
		setTitle(title);
		setTitleIcon(R.drawable.dialog_icon_delete);
		contentView = findViewById(R.id.content);
		layout = (RelativeLayout) findViewById(R.id.custom_dialog_layout);
	}
	
	public boolean isDeleteFileChecked() {
		return deleteFileCheckBox.isChecked();
	}
}
