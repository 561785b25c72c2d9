/*
 * Download list screen: a CursorLoader over the provider's all-downloads URI feeds onLoadFinished,
 * which wraps the cursor in a DownloadCursor, resolves column indexes and binds it to a
 * DownloadCursorAdapter. Row clicks either toggle checkboxes in manage mode or act on the download
 * by its status. The select-all, delete and manage buttons are wired to listener classes that read
 * the package-private adapter and button fields and call the update methods here, so edit mode and
 * checked state are shared with them. Column indexes are set only once a cursor is bound, and the
 * click handlers read them.
 */
package com.dorriren.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dorriren.R;
import com.dorriren.common.util.ApplicationUtils;
import com.dorriren.common.util.ToastHelper;
import com.dorriren.downloadprovider.downloads.DownloadCursor;
import com.dorriren.downloadprovider.downloads.DownloadManager;
import com.dorriren.downloadprovider.downloads.DownloadProviderContract;

import java.io.FileNotFoundException;
import java.io.IOException;

import static android.app.DownloadManager.ERROR_CANNOT_RESUME;
import static android.app.DownloadManager.ERROR_DEVICE_NOT_FOUND;
import static android.app.DownloadManager.ERROR_FILE_ALREADY_EXISTS;
import static android.app.DownloadManager.ERROR_INSUFFICIENT_SPACE;

public class DownloadListFragment extends Fragment implements LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener {

	/**
	 * Created when the first cursor is bound and null until then; the package's listeners check it
	 * for null before use.
	 */
	DownloadCursorAdapter adapter;
	/**
	 * Built in onCreate with access to all downloads, then used to pause, resume, remove and
	 * restart downloads by id.
	 */
	DownloadManager downloadManager;
	private ListView listView;
	private View emptyView;
	TextView selectAllButton;
	TextView deleteButton;
	TextView manageButton;
	TextView diskInfoView;

	/**
	 * Indexes into the DownloadCursor wrapper, refreshed on every bound load and read by the click
	 * and failure handlers.
	 */
	private int idColumn;
	private int statusColumn;
	private int mimeTypeColumn;
	private int localUriColumn;
	private int reasonColumn;
	private View contentView;

	private void pauseDownload(long id) {
		downloadManager.pauseDownload(id);
	}

	/**
	 * Show a dialog with the given error message. Clicking the "delete" button
	 * removes the download. Clicking the "retry" button retries the download.
	 * @param id the ID of the download
	 * @param message the error message to show
	 */
	private void showErrorDialog(final long id, String message) {
		new AlertDialog.Builder(getActivity())
				.setTitle(R.string.dialog_title_not_available)
				.setMessage(message)
				.setNegativeButton(R.string.delete_download, createDeleteListener(id))
				.setPositiveButton(R.string.retry_download, createRetryListener(id))
				.show();
	}

	/**
	 * Bind the cursor to the list adapter.
	 */
	private void bindCursor(Cursor cursor) {
		// The first cursor creates and attaches the adapter; later cursors go through changeCursor
		// on that same adapter, so the list keeps one adapter instance.
		if (adapter == null) {
			adapter = new DownloadCursorAdapter(null, getActivity(), cursor, listView);
			listView.setAdapter(adapter);
		} else {
			adapter.changeCursor(cursor);
			adapter.notifyDataSetChanged();
		}
		listView.setOnItemClickListener(this);
	}

	private void resumeDownload(long id) {
		// Resume is skipped when isNetworkConnected(true) returns false, so the click then has no
		// effect.
		if (ApplicationUtils.isNetworkConnected(true))
			downloadManager.resumeDownload(id);
	}

	/**
	 * Open the downloaded file using the viewers of the Android system.
	 */
	private void openDownloadedFile(Cursor cursor) {
		String path = cursor.getString(localUriColumn);
		Uri uri = Uri.parse(path);
		// Check that the file still exists by asking the content resolver for a file descriptor
		try {
			getActivity().getContentResolver().openFileDescriptor(uri, "r").close();
		}
		// FileNotFoundException : The file was deleted, so offer to delete or retry the download
		// IOException : There was some other error on the close. We ignore it because even though
		// the download might not be valid, the file we want to open exists.
		catch (FileNotFoundException exc) {
			showErrorDialog(cursor.getLong(idColumn), getString(R.string.dialog_file_missing_body));
			return;
		} catch (IOException e) {
		}
        // File is valid, open it
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(uri);
		// The file extension overrides the stored MIME type: a path ending in .apk gets the
		// package-archive type and one ending in .txt gets text/plain, while any other path uses
		// the mimetype column.
		if (path != null && path.endsWith(".apk")) {
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
		} else if (path != null && path.endsWith(".txt")) {
			intent.setDataAndType(uri, "text/plain");
		} else {
			intent.setDataAndType(uri, cursor.getString(mimeTypeColumn));
		}
		// The read-permission flag lets the chosen viewer open the URI, and NEW_TASK starts it as
		// a separate task.
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException exc) {
			// When no app can view the file, a toast is shown instead of letting the
			// ActivityNotFoundException escape.
			ToastHelper.showToast(getActivity(), R.string.download_no_application_title);
		}
	}

	private DialogInterface.OnClickListener createDeleteListener(long id) {
		return new DeleteDownloadListener(this, id);
	}

	private DialogInterface.OnClickListener createRetryListener(long id) {
		return new RetryDownloadListener(this, id);
	}

	private boolean isOnExternalStorage(Cursor cursor) {
		boolean ret = false;
		String path = cursor.getString(localUriColumn);
		if (path != null) {
			Uri uri = Uri.parse(path);
			if (uri.getScheme().equals("file")) {
				return uri.getPath().startsWith(Environment.getExternalStorageDirectory().getPath());
			}
		}
		return ret;
	}

	/**
	 * Reason codes are compared with the platform DownloadManager ERROR_ constants.
	 * Insufficient-space and file-exists messages depend on whether the file is on external
	 * storage, and any other reason falls back to the default failure text.
	 */
	private String getFailureReason(Cursor cursor) {
		String ret;
		switch (cursor.getInt(reasonColumn)) {
			case ERROR_INSUFFICIENT_SPACE:
				if (isOnExternalStorage(cursor)) {
					ret = getString(R.string.dialog_insufficient_space_on_external);
				} else {
					ret = getString(R.string.dialog_insufficient_space_on_cache);
				}
				break;

			case ERROR_CANNOT_RESUME:
				ret = getString(R.string.dialog_cannot_resume);
				break;

			case ERROR_FILE_ALREADY_EXISTS:
				if (isOnExternalStorage(cursor)) {
					ret = getString(R.string.dialog_file_already_exists);
				} else {
					// An existing file that is not on external storage has no specific message, so
					// the default one is used.
					ret = getDefaultFailureMessage();
				}
				break;

			case ERROR_DEVICE_NOT_FOUND:
				ret = getString(R.string.dialog_media_not_found);
				break;

			default:
				ret = getDefaultFailureMessage();
				break;
		}
		return ret;
	}

	private String getDefaultFailureMessage() {
		return getString(R.string.dialog_failed_body);
	}

	/**
	 * Mirrors the checked count on the buttons: zero resets both labels and disables delete, while
	 * 2 checked puts 2 in the delete label and enables it. Needs a non-null adapter.
	 */
	final void updateDeleteCount() {
		int checkedCount = adapter.getCheckedCount();
		if (checkedCount <= 0) {
			selectAllButton.setText("全选");
			deleteButton.setText("删除");
			deleteButton.setEnabled(false);
		} else {
			deleteButton.setText("删除(" + checkedCount + ")");
			deleteButton.setEnabled(true);
		}

	}

	/**
	 * Does nothing while the fragment is not added. An empty or missing adapter hides select-all
	 * and delete, resets the labels, leaves edit mode and disables manage; otherwise manage is
	 * enabled.
	 */
	final void updateManageButton() {
		if (!isAdded()) {
			return;
		}
		try {
			if (isListEmpty()) {
				deleteButton.setText("删除");
				selectAllButton.setText("全选");
				selectAllButton.setVisibility(View.INVISIBLE);
				deleteButton.setVisibility(View.INVISIBLE);
				manageButton.setText("管理");
				if (adapter != null){
					adapter.setEditMode(false);
				}				
				manageButton.setEnabled(false);
			} else {
				manageButton.setEnabled(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes a single download by wrapping its id in a one-element array for
	 * DownloadManager.remove.
	 */
	void deleteDownload(long id) {
		downloadManager.remove(new long[] { id });
	}

	/**
	 * Returns true when it used the back press to leave manage mode; false lets the caller handle
	 * back as usual.
	 */
	public boolean handleBackPressed() {
		if (adapter != null && adapter.isEditMode()) {
			exitManageMode();
			return true;
		}
		return false;
	}

	/**
	 * Acts only when an adapter exists, edit mode is on and the fragment is added. It undoes what
	 * ManageButtonListener sets up: it hides select-all and delete and makes them unclickable,
	 * restores the manage label and disk info, and unchecks all rows before edit mode is switched
	 * off.
	 */
	public void exitManageMode() {
		if (adapter != null && adapter.isEditMode() && isAdded()) {
			selectAllButton.setText("全选");
			selectAllButton.setVisibility(View.INVISIBLE);
			deleteButton.setVisibility(View.INVISIBLE);
			manageButton.setText("管理");
			selectAllButton.setClickable(false);
			deleteButton.setClickable(false);
			adapter.uncheckAll();

			if (diskInfoView != null) {
				diskInfoView.setVisibility(View.VISIBLE);
			}
			updateManageButton();
			adapter.setEditModeAndRefresh(getActivity(), false);
			// The title is refreshed last, so it reads the edit mode after it has been switched
			// off.
			updateTitle();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loader id 0 is registered on the activity's loader manager with this fragment as
		// callbacks; results arrive in onLoadFinished.
		getActivity().getSupportLoaderManager().initLoader(0, null, this);
		listView.setEmptyView(emptyView);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i("AAA", "onAttach  " + getActivity());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		downloadManager = new DownloadManager(getActivity()
				.getContentResolver(), getActivity().getPackageName());
		downloadManager.setAccessAllDownloads(true);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The item has no id, so onOptionsItemSelected recognizes it by comparing its title with
		// the same string resource.
		menu.add(R.string.clear_all);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// local_uri and reason are not in this projection; onCursorLoaded looks them up on the
		// DownloadCursor wrapper rather than on this raw cursor.
		final String[] PROJECTION = new String[]{"_id",
				"title",
				"status",
				"total_bytes",
				"current_bytes",
				"lastmod",
				"visibility",
				"uri",
				"mimetype",
				"_data"};

		//status升序, visibility降序, lastmod降序
		return new CursorLoader(getActivity(), DownloadProviderContract.ALL_DOWNLOADS_CONTENT_URI, PROJECTION, null, null, "status asc , visibility desc , lastmod desc");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the root element's layout params are not resolved
		// against the container.
		contentView = inflater.inflate(R.layout.download_list, null);
		listView = (ListView) contentView.findViewById(android.R.id.list);
		emptyView = contentView.findViewById(android.R.id.empty);
		diskInfoView = (TextView) contentView.findViewById(R.id.download_disk_show);
		// diskInfoView can be absent from the layout, so every use of it is null-checked.
		if (diskInfoView != null) {
			diskInfoView.setVisibility(View.VISIBLE);
		}
		selectAllButton = (TextView) contentView
				.findViewById(R.id.download_selectall);
		deleteButton = (TextView) contentView
				.findViewById(R.id.download_delete);
		manageButton = (TextView) contentView
				.findViewById(R.id.download_manage);
		// Each button gets a listener that holds this fragment and reads its adapter and buttons
		// directly.
		selectAllButton
				.setOnClickListener(new SelectAllButtonListener(this));
		manageButton.setOnClickListener(new ManageButtonListener(this));
		deleteButton.setOnClickListener(new DeleteButtonListener(this));
		return contentView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.i("AAA", "onDetach  " + getActivity());
	}

	/**
	 * Indexes are resolved against the wrapper, not the raw cursor. The first binding happens only
	 * when there are rows; after that every non-null result is bound, and the empty view shows
	 * an empty list.
	 */
	public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
		DownloadCursor filtered = new DownloadCursor(cursor, null);
		// Once bound, an empty result is swapped in too, so the adapter never keeps a cursor the
		// loader has closed.
		if (cursor != null && (cursor.getCount() > 0 || adapter != null)) {
			// A missing column makes getColumnIndexOrThrow throw IllegalArgumentException before
			// anything is bound.
			statusColumn = filtered
					.getColumnIndexOrThrow("status");
			idColumn = filtered.getColumnIndexOrThrow("_id");
			localUriColumn = filtered
					.getColumnIndexOrThrow("local_uri");
			mimeTypeColumn = filtered
					.getColumnIndexOrThrow("mimetype");
			reasonColumn = filtered.getColumnIndexOrThrow("reason");

			// Enabled before binding; updateManageButton then disables it again if the bound list
			// turns out to be empty.
			manageButton.setEnabled(true);
			bindCursor(filtered);
			updateManageButton();

		}
		// Attached after every load, including a null or still-empty first result, so the empty
		// view is shown when nothing is bound.
		listView.setEmptyView(emptyView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
	                        long id) {
		// In manage mode a row click flips that row's checkbox and syncs the adapter, the
		// select-all label and the delete count; otherwise the row's cursor is positioned and
		// dispatched by status.
		if (adapter != null) {
			if (adapter.isEditMode()) {
				CheckBox cb = (CheckBox) view
						.findViewById(R.id.download_cb);
				if (cb != null) {
					if (cb.isChecked()) {
						cb.setChecked(false);
					} else {
						cb.setChecked(true);
					}
					// The adapter keeps the checked state; the checkbox view is flipped first and
					// its new value is copied into the adapter.
					adapter.setItemChecked(position, cb.isChecked());
					if (!adapter.isAllChecked()) {
						selectAllButton.setText("全选");
					} else {
						selectAllButton.setText("取消全选");
					}
					// Same label and enable logic as updateDeleteCount, applied here after each
					// toggle.
					int checkedCount = adapter.getCheckedCount();
					if (checkedCount <= 0) {
						deleteButton.setText("删除");
						deleteButton.setEnabled(false);
					} else {
						deleteButton.setText("删除(" + checkedCount + ")");
						deleteButton.setEnabled(true);
					}

				}
			} else {
				// The item is the adapter's cursor; moveToPosition puts it on this row so the
				// handlers read this row's columns.
				Cursor cursor = (Cursor) adapter.getItem(position);
				if (cursor != null) {
					if (cursor.moveToPosition(position)) {
						handleItemClick(cursor);
					}
				}
			}
		}
	}

	/**
	 * Casts the host to DownLoadPagerActivity, so this fragment must be hosted by that activity;
	 * the adapter's current edit mode is passed along with the title.
	 */
	final void updateTitle() {
		if (adapter != null && getActivity() != null) {
			((DownLoadPagerActivity) getActivity()).setMyTitle("下载管理", adapter.isEditMode());
		}
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// The raw LoaderCallbacks type delivers data as Object, so it is cast to Cursor here.
		onCursorLoaded(loader, (Cursor) data);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		if (adapter != null) {
			// Clears the adapter's cursor when the loader's data is reset, so no rows from the
			// reset cursor stay bound.
			adapter.swapCursor(null);
		}
	}

	/**
	 * Determine what action to take on the given download item (pause or resume the download,
	 * open the downloaded file, or show why the download failed).
	 */
	private void handleItemClick(Cursor cursor) {
		// The id is read with getInt and widened to long.
		long id = cursor.getInt(idColumn);
		// Statuses outside the five listed cases are ignored.
		switch (cursor.getInt(statusColumn)) {
			case DownloadCursor.STATUS_PENDING:
			case DownloadCursor.STATUS_RUNNING:
				pauseDownload(id);
				break;

			case DownloadCursor.STATUS_PAUSED:
				resumeDownload(id);
				break;

			case DownloadCursor.STATUS_SUCCESSFUL:
				// Open the downloaded file and hide the item's notification
				openDownloadedFile(cursor);
				// Visibility 0 is written for this row only, with the placeholder bound to the id
				// as a string; this runs after openDownloadedFile even when that showed the
				// missing-file dialog.
				ContentValues values = new ContentValues();
				values.put("visibility", Integer.valueOf(0));
				getActivity().getContentResolver().update(DownloadProviderContract.ALL_DOWNLOADS_CONTENT_URI, values, "_id == ? ", new String[]{id + ""});
				break;

			case DownloadCursor.STATUS_FAILED:
				showErrorDialog(id, getFailureReason(cursor));
				break;

			default:
				break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		String title = getResources().getString(R.string.clear_all);
		// Any selected item returns true, and only the clear-all title opens the dialog, and then
		// only when the list has rows. The dialog keeps its own ClearAllConfirmListener, so
		// confirming clears all downloads.
		if (item.getTitle().equals(title)) {
			if (adapter != null && adapter.getCount() > 0) {
				ClearAllDialog dialog = new ClearAllDialog(getActivity(), R.layout.download_clear_all, "清空任务");
				dialog.setNightMode(ApplicationUtils.isReaderNightMode(getActivity()));
				dialog.show();
			}
		}
		return true;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	public void setCapacityText(String text) {
		// Ignores null or empty text and a missing disk info view; otherwise it puts a fixed label
		// before the formatted size.
		if (diskInfoView != null && !TextUtils.isEmpty(text)) {
			diskInfoView.setText("可用容量" + text);
		}
	}

	public boolean isListEmpty() {
		// A missing adapter counts as an empty list.
		return adapter == null || adapter.getCount() <= 0;
	}

}
