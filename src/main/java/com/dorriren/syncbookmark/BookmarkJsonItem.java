/*
 * Plain holder of one bookmark's fields, all kept as strings; EditClickListener fills only rowId,
 * url and name before opening the edit dialog.
 */
package com.dorriren.syncbookmark;

public class BookmarkJsonItem {
	public String rowId;
	public String bookmarkId;
	public String isFolder;
	public String name;
	public String url;
	public String parentId;
	public String created;
	public String modified;
	public String parentName;
	public String oldTitle;
	public String oldUrl;

	@Override
	public String toString() {
		// Labels use column-style names, such as _id for rowId and parent for parentId.
		return "BookmarkJsonItem [_id=" + rowId + ", id=" + bookmarkId + ", isFolder=" + isFolder + ", name=" + name + ", url=" + url + ", parent=" + parentId + ", created="
				+ created + ", modified=" + modified + ", parentname=" + parentName + ", oldtitle=" + oldTitle + ", oldurl=" + oldUrl + "]";
	}
}
