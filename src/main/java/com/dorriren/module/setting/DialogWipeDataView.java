/*
 * Wipe-data dialog content: it inflates dialog_wipe into itself and sets up four checkboxes for
 * cookies, WebView cache, history and search data. Each box starts from its stored preference and
 * reports changes to a WipeCheckChangeListener. The caller supplies the title and the button texts
 * and handlers after construction.
 */
package com.dorriren.module.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorriren.R;

public class DialogWipeDataView extends LinearLayout {
    private CheckBox wipeCacheBox;
    private CheckBox wipeCookiesBox;
    private CheckBox wipeHistoryBox;
    private CheckBox wipeSearchBox;
    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initViews attaches it to the boxes.
     */
    CompoundButton.OnCheckedChangeListener checkedListener = new WipeCheckChangeListener(this);
    private TextView titleView;
    private Button cancelButton;

    private Button doneButton;
    private Context context;
    SharedPreferences preferences;

    public DialogWipeDataView(Context context) {
        super(context);
        this.context = context;
        // The preferences must be assigned before initViews, which reads them to set each box's
        // initial state.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.initViews();
    }

    private void initViews() {
        ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_wipe, this);
        this.titleView = (TextView)this.findViewById(R.id.dialogltitle);
        this.doneButton = (Button)this.findViewById(R.id.donebutton);
        this.cancelButton = (Button)this.findViewById(R.id.cancelbutton);
        this.wipeCookiesBox = (CheckBox)this.findViewById(R.id.checkBox_WIPECookies);
        // Each key defaults to true, so on first use all four boxes start checked.
        this.wipeCookiesBox.setChecked(this.preferences.getBoolean("WIPECookies", true));
        // The initial setChecked runs before the listener is attached, so loading stored values
        // does not notify it.
        this.wipeCookiesBox.setOnCheckedChangeListener(this.checkedListener);
        this.wipeCacheBox = (CheckBox)this.findViewById(R.id.checkBox_WIPEWebViewCache);
        this.wipeCacheBox.setChecked(this.preferences.getBoolean("WIPEWebViewCache", true));
        this.wipeCacheBox.setOnCheckedChangeListener(this.checkedListener);
        this.wipeHistoryBox = (CheckBox)this.findViewById(R.id.checkBox_WipeHistory);
        this.wipeHistoryBox.setChecked(this.preferences.getBoolean("WipeHistory", true));
        this.wipeHistoryBox.setOnCheckedChangeListener(this.checkedListener);
        this.wipeSearchBox = (CheckBox)this.findViewById(R.id.checkBox_WipeSearch);
        this.wipeSearchBox.setChecked(this.preferences.getBoolean("WipeSearch", true));
        this.wipeSearchBox.setOnCheckedChangeListener(this.checkedListener);
    }

    /**
     * The buttons are found in initViews, so these setters work only on a constructed view;
     * calling one replaces any earlier text and handler.
     */
    public void setCancelButton(CharSequence text, View.OnClickListener listener) {
        this.cancelButton.setText(text);
        this.cancelButton.setOnClickListener(listener);
    }

    public void setDoneButton(String text, View.OnClickListener listener) {
        this.doneButton.setText(text);
        this.doneButton.setOnClickListener(listener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This inflates and binds the views again, replacing the field references and reloading
        // each box from preferences.
        this.initViews();
    }

    public void setTitle(CharSequence title) {
        this.titleView.setText(title);
    }
}
