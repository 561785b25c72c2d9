package com.dorriren.browser.bookmark;

import android.view.View;

/**
 * Host of a bookmark page: owns the bottom bookmark manage bar.
 */
public interface BookmarkManageHost {

	/** Shows switcher child 0 (normal buttons) or 1 (manage-mode buttons). */
	void showBookmarkManageButtons(int child);

	void setBookmarkManagerBtnsClickListener(View.OnClickListener listener);
}
