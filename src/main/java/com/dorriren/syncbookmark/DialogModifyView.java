/*
 * A LinearLayout holding the bookmark edit form: it inflates list_modify_item into itself and
 * keeps the name and address edit fields plus done and cancel buttons. Callers fill the fields
 * with setTitleText and setUrlText, attach click listeners to the buttons, and read the edits back
 * through the getters.
 */
package com.dorriren.syncbookmark;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorriren.R;
import com.dorriren.widget.MyEditText;

public class DialogModifyView extends LinearLayout {
  private Context context;
  private SharedPreferences preferences;
  private Button cancelButton;
  private Button doneButton;
  private MyEditText nameEditText;
  private MyEditText urlEditText;
  private TextView titleView;

  public DialogModifyView(Context context) {
    super(context);
    this.context = context;
    preferences = PreferenceManager.getDefaultSharedPreferences(context);
    initViews();
  }

  /**
   * Must run before any setter or getter, since each reads a field assigned here; the constructor
   * calls it.
   */
  private void initViews() {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.list_modify_item, this);
    doneButton = (Button) findViewById(R.id.donebutton);
    cancelButton = (Button) findViewById(R.id.cancelbutton);
    nameEditText = (MyEditText) findViewById(R.id.marks_name_editText);
    urlEditText = (MyEditText) findViewById(R.id.marks_address_editText);
  }

  /**
   * Label and listener are set together; showEditDialog passes the same listener to both buttons.
   */
  public void setCancelButton(CharSequence title, View.OnClickListener listener) {
    cancelButton.setText(title);
    cancelButton.setOnClickListener(listener);
  }

  public void setDoneButton(String title, View.OnClickListener listener) {
    doneButton.setText(title);
    doneButton.setOnClickListener(listener);
  }

  public MyEditText getNameEditText() {
    return nameEditText;
  }

  public MyEditText getUrlEditText() {
    return urlEditText;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    initViews();
  }

  public void setTitle(CharSequence title) {
    titleView.setText(title);
  }

  /**
   * Fills the name edit field, not a heading.
   */
  public void setTitleText(String str) {
    nameEditText.setText(str);
  }

  public void setUrlText(String str) {
    urlEditText.setText(str);
  }
}
