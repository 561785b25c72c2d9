/*
 * Caches one bookmark row's subviews and the row's title, URL and row id, which bindView rewrites
 * on each bind so listeners can read the current row.
 */
package com.dorriren.syncbookmark;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dorriren.R;

class BookmarkViewHolder {
  final BrowserBookmarksAdapterSimple adapter;
  TextView nameView, urlView;
  String url;
  String title;
  String rowId;
  CheckBox checkBox;
  View linkLayout;
  View folderLayout;
  TextView folderNameView;
  ImageView editButton;
  ViewSwitcher checkSwitcher;

  public BookmarkViewHolder(BrowserBookmarksAdapterSimple adapter, View view) {
    this.adapter = adapter;
    linkLayout = view.findViewById(R.id.bookmarklink_layout);
    folderLayout = view.findViewById(R.id.bookmarkfolder_layout);
    nameView = (TextView) view.findViewById(R.id.urlname);
    urlView = (TextView) view.findViewById(R.id.urllink);
    checkBox = (CheckBox) view.findViewById(R.id.delcheckbox);
    editButton = (ImageView) view.findViewById(R.id.editbutton);
    // Both listeners receive this holder rather than copied values; EditClickListener reads the
    // holder's fields at click time, so it follows rebinding.
    editButton.setOnClickListener(new EditClickListener(this, adapter));
    checkBox.setOnCheckedChangeListener(new BookmarkCheckedListener(this, adapter));
    folderNameView = (TextView) view.findViewById(R.id.foldername);
    checkSwitcher = (ViewSwitcher) view.findViewById(R.id.bookmark_check_switch);
  }
}
