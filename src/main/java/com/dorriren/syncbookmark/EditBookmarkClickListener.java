/*
 * Handles the done and cancel buttons of a bookmark edit dialog. Cancel just dismisses it. Done
 * compares the trimmed field texts with the item's current name and url. If they are unchanged and
 * both are non-empty, the dialog closes without saving. Otherwise the old values are recorded, the
 * new ones are written into the item, and either BookmarkManager saves them or the empty fields
 * shake. Nothing happens when no dialog was supplied.
 */
package com.dorriren.syncbookmark;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.dorriren.R;
import com.dorriren.widget.MyEditText;

class EditBookmarkClickListener implements View.OnClickListener
{

    private final BookmarkJsonItem state;
    private final MyEditText titleEdit;
    private final MyEditText urlEdit;
    private final Dialog dialog;
    final BrowserBookmarksAdapterSimple adapter;

    public EditBookmarkClickListener(BrowserBookmarksAdapterSimple adapter,
                                     Dialog dialog, MyEditText titleEdit,
                                     MyEditText urlEdit, BookmarkJsonItem state)
    {
        this.adapter = adapter;
        this.dialog = dialog;
        this.titleEdit = titleEdit;
        this.urlEdit = urlEdit;
        this.state = state;
    }

    @Override
    public void onClick(View v)
    {
        if (dialog != null)
        {
            String titlestr = titleEdit.getText().toString().trim();
            String urlstr = urlEdit.getText().toString().trim();
            if (v.getId() == R.id.donebutton)
            {
                // Unchanged, non-empty values need no update. Clearing both fields falls through
                // instead, so an empty entry still gets the shake below.
                if (titlestr.equals(state.name)
                        && urlstr.equals(state.url)
                        && !TextUtils.isEmpty(state.url)
                        && !TextUtils.isEmpty(state.name))
                {
                    dialog.dismiss();
                    return;
                } else
                {
                    // The "" + prefix turns a null name or url into the text "null" rather than
                    // leaving a null.
                    state.oldTitle = "" + state.name;
                    state.oldUrl = "" + state.url;
                    // The item is changed before validation, so after a failed attempt it already
                    // holds the rejected values.
                    state.url = urlstr;
                    state.name = titlestr;
                    if (!TextUtils.isEmpty(state.url) && !TextUtils
                            .isEmpty(state.name))
                    {
                        // The old title and url go along with the new ones and the rowId.
                        BookmarkManager
                                .updateBookmark(adapter.getContext(),
                                                state.rowId,
                                                state.url,
                                                state.name,
                                                state.oldTitle,
                                                state.oldUrl);
                        dialog.dismiss();
                        return;
                    } else
                    {
                        // Each empty field shakes separately, so clearing both shakes both, and
                        // the dialog stays open.
                        if (TextUtils.isEmpty(state.name))
                        {
                            titleEdit.startAnimation(adapter.shakeAnimation);
                        }
                        if (TextUtils.isEmpty(state.url))
                        {
                            urlEdit.startAnimation(adapter.shakeAnimation);
                        }
                    }
                }
            } else if (v.getId() == R.id.cancelbutton)
            {
                dialog.dismiss();
            }
        }
    }
}
