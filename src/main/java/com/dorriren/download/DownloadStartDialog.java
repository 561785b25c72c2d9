/*
 * Dialog that confirms a new download. The constructor formats the content length and keeps the
 * URL, content disposition and MIME type; initViews fills the size label, suggests a file name
 * from those values and installs DownloadConfirmListener. Its package-private url, filenameEdit
 * and firstClick fields are read and written by DownloadConfirmListener and FilenameFocusListener.
 */
package com.dorriren.download;

import android.content.Context;
import android.text.format.Formatter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorriren.R;
import com.dorriren.common.util.DomainUtils;
import com.dorriren.widget.CustomDialog;

public class DownloadStartDialog extends CustomDialog {

	EditText filenameEdit;
	private TextView fileSizeView;
	private String contentDisposition = null;
	private String mimeType = null;
	boolean firstClick = true;
	String url;
	private String fileSizeText;

	public DownloadStartDialog(Context context, String url, long contentLength, String cD, String mimeType) {
		super(context, R.layout.dialog_download_start);
		this.url = url;
		// The size is formatted once here with the constructor's context, and initViews only
		// copies this text into the label.
		fileSizeText = Formatter.formatFileSize(context, contentLength);
		contentDisposition = cD;
		this.mimeType = mimeType;
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		setConfirmTextColor(R.color.dialog_btn_blue);
		filenameEdit = (EditText) layoutView.findViewById(R.id.dialog_down_filename_edv);
		fileSizeView = (TextView) layoutView.findViewById(R.id.dialog_down_filesize);
		setTitle("文件下载");
		setTitleIcon(R.drawable.dialog_download_icon);
		fileSizeView.setText(fileSizeText);
		// When guessFileName returns null, the edit box keeps whatever text its layout gives it.
		String suggestedName = DomainUtils.guessFileName(url, contentDisposition, mimeType);
		if (suggestedName != null)
			filenameEdit.setText(suggestedName);
		setConfirmListener(new DownloadConfirmListener(this));
		// This listener reacts to clicks, not focus changes: the first click selects the name up
		// to its extension.
		filenameEdit.setOnClickListener(new FilenameFocusListener(this));
		contentView = findViewById(R.id.content);
		layout = (RelativeLayout) findViewById(R.id.custom_dialog_layout);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

}
