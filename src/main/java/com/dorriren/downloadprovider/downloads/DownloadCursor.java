package com.dorriren.downloadprovider.downloads;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;

import static android.app.DownloadManager.ERROR_CANNOT_RESUME;
import static android.app.DownloadManager.ERROR_DEVICE_NOT_FOUND;
import static android.app.DownloadManager.ERROR_FILE_ALREADY_EXISTS;
import static android.app.DownloadManager.ERROR_FILE_ERROR;
import static android.app.DownloadManager.ERROR_HTTP_DATA_ERROR;
import static android.app.DownloadManager.ERROR_INSUFFICIENT_SPACE;
import static android.app.DownloadManager.ERROR_UNKNOWN;
import static android.app.DownloadManager.PAUSED_QUEUED_FOR_WIFI;
import static android.app.DownloadManager.PAUSED_UNKNOWN;
import static android.app.DownloadManager.PAUSED_WAITING_FOR_NETWORK;
import static android.app.DownloadManager.PAUSED_WAITING_TO_RETRY;

/**
 * Wraps a cursor over the download table for the download list: "status" reads as one of
 * 1 pending, 2 running, 4 paused, 8 successful, 16 failed, and two virtual columns are added,
 * "local_uri" (file:// URI of _data) and "reason" (why a download failed or paused).
 */
public class DownloadCursor extends CursorWrapper {

    public static final int STATUS_PENDING = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_SUCCESSFUL = 8;
    public static final int STATUS_FAILED = 16;

    private static final String LOCAL_URI = "local_uri";
    private static final String REASON = "reason";

    public DownloadCursor(Cursor cursor, Uri baseUri) {
        super(cursor);
    }

    /** Public status for a raw status code stored by the provider. */
    static int translateStatus(int rawStatus) {
        switch (rawStatus) {
            case DownloadProvider.STATUS_PENDING:
                return STATUS_PENDING;
            case DownloadProvider.STATUS_RUNNING:
                return STATUS_RUNNING;
            case DownloadProvider.STATUS_PAUSED_BY_APP:
            case DownloadProvider.STATUS_WAITING_TO_RETRY:
            case DownloadProvider.STATUS_WAITING_FOR_NETWORK:
            case DownloadProvider.STATUS_QUEUED_FOR_WIFI:
                return STATUS_PAUSED;
        }
        if (rawStatus >= 200 && rawStatus < 300) {
            return STATUS_SUCCESSFUL;
        }
        return STATUS_FAILED;
    }

    /**
     * Reason for a raw status: for failures 1006 no space, 1007 no storage, 1008 cannot resume,
     * 1009 file exists, 1001 file error, 1004 data error, the HTTP code for other HTTP errors or
     * 1000 otherwise; 4 for a download paused by the user; 0 for the rest.
     */
    static int translateReason(int rawStatus) {
        switch (translateStatus(rawStatus)) {
            case STATUS_FAILED:
                switch (rawStatus) {
                    case DownloadProvider.STATUS_INSUFFICIENT_SPACE_ERROR:
                        return ERROR_INSUFFICIENT_SPACE;
                    case DownloadProvider.STATUS_DEVICE_NOT_FOUND_ERROR:
                        return ERROR_DEVICE_NOT_FOUND;
                    case DownloadProvider.STATUS_CANNOT_RESUME:
                        return ERROR_CANNOT_RESUME;
                    case DownloadProvider.STATUS_FILE_ALREADY_EXISTS_ERROR:
                        return ERROR_FILE_ALREADY_EXISTS;
                    case DownloadProvider.STATUS_FILE_ERROR:
                        return ERROR_FILE_ERROR;
                    case DownloadProvider.STATUS_HTTP_DATA_ERROR:
                        return ERROR_HTTP_DATA_ERROR;
                }
                if ((rawStatus >= 400 && rawStatus < 488) || (rawStatus >= 500 && rawStatus < 600)) {
                    return rawStatus;
                }
                return ERROR_UNKNOWN;
            case STATUS_PAUSED:
                switch (rawStatus) {
                    case DownloadProvider.STATUS_WAITING_TO_RETRY:
                        return PAUSED_WAITING_TO_RETRY;
                    case DownloadProvider.STATUS_WAITING_FOR_NETWORK:
                        return PAUSED_WAITING_FOR_NETWORK;
                    case DownloadProvider.STATUS_QUEUED_FOR_WIFI:
                        return PAUSED_QUEUED_FOR_WIFI;
                }
                return PAUSED_UNKNOWN;
            default:
                return 0;
        }
    }

    private int rawCount() {
        return super.getColumnCount();
    }

    private boolean isLocalUri(int column) {
        return column == rawCount();
    }

    private boolean isReason(int column) {
        return column == rawCount() + 1;
    }

    private boolean isStatus(int column) {
        return column >= 0 && column < rawCount() && "status".equals(super.getColumnName(column));
    }

    @Override
    public int getColumnCount() {
        return rawCount() + 2;
    }

    @Override
    public String[] getColumnNames() {
        String[] raw = super.getColumnNames();
        String[] names = new String[raw.length + 2];
        System.arraycopy(raw, 0, names, 0, raw.length);
        names[raw.length] = LOCAL_URI;
        names[raw.length + 1] = REASON;
        return names;
    }

    @Override
    public int getColumnIndex(String columnName) {
        if (LOCAL_URI.equals(columnName)) {
            return rawCount();
        }
        if (REASON.equals(columnName)) {
            return rawCount() + 1;
        }
        return super.getColumnIndex(columnName);
    }

    @Override
    public int getColumnIndexOrThrow(String columnName) throws IllegalArgumentException {
        int index = getColumnIndex(columnName);
        if (index < 0) {
            throw new IllegalArgumentException("column '" + columnName + "' does not exist");
        }
        return index;
    }

    @Override
    public String getColumnName(int columnIndex) {
        if (isLocalUri(columnIndex)) {
            return LOCAL_URI;
        }
        if (isReason(columnIndex)) {
            return REASON;
        }
        return super.getColumnName(columnIndex);
    }

    private String localUri() {
        int dataColumn = super.getColumnIndex("_data");
        if (dataColumn < 0) {
            return null;
        }
        String path = super.getString(dataColumn);
        return path == null ? null : Uri.fromFile(new java.io.File(path)).toString();
    }

    private int rawStatus() {
        return super.getInt(super.getColumnIndexOrThrow("status"));
    }

    @Override
    public String getString(int columnIndex) {
        if (isLocalUri(columnIndex)) {
            return localUri();
        }
        if (isReason(columnIndex) || isStatus(columnIndex)) {
            return Long.toString(getLong(columnIndex));
        }
        return super.getString(columnIndex);
    }

    @Override
    public long getLong(int columnIndex) {
        if (isReason(columnIndex)) {
            return translateReason(rawStatus());
        }
        if (isStatus(columnIndex)) {
            return translateStatus(rawStatus());
        }
        return super.getLong(columnIndex);
    }

    @Override
    public int getInt(int columnIndex) {
        return isReason(columnIndex) || isStatus(columnIndex) ? (int) getLong(columnIndex) : super.getInt(columnIndex);
    }

    @Override
    public int getType(int columnIndex) {
        if (isLocalUri(columnIndex)) {
            return localUri() == null ? Cursor.FIELD_TYPE_NULL : Cursor.FIELD_TYPE_STRING;
        }
        if (isReason(columnIndex)) {
            return Cursor.FIELD_TYPE_INTEGER;
        }
        return super.getType(columnIndex);
    }

    @Override
    public boolean isNull(int columnIndex) {
        if (isLocalUri(columnIndex)) {
            return localUri() == null;
        }
        if (isReason(columnIndex)) {
            return false;
        }
        return super.isNull(columnIndex);
    }
}
