/*
 * Progress dialog used while an update check runs; the factory and constructor only keep the
 * context on top of ProgressDialog's behavior.
 */
package com.dorriren.module.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

public class CheckingProgressDialog extends ProgressDialog {
	/**
	 * The factory is equivalent to calling the constructor; AboutActivity creates its checking
	 * dialog through it.
	 */
	public static CheckingProgressDialog create(Context context) {
		return new CheckingProgressDialog(context);
	}

	Context context;

	public CheckingProgressDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
