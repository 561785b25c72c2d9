/*
 * Handles the server reply for one batch sent by StatReporter.upload: the body is parsed into an
 * UploadResponse, and only an accepted reply deletes that batch's rows. database is the writable
 * handle that upload obtained, and ids is the batch's comma-separated id list.
 */
package com.elbebex.wifilocating.stat;

import android.database.sqlite.SQLiteDatabase;

import com.elbebex.wifilocating.sdk.config.ApValidator;
import com.elbebex.wifilocating.sdk.config.model.UploadResponse;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

final class StatUploadCallback extends BaseJsonHttpResponseHandler {
    final StatReporter reporter;
    final SQLiteDatabase database;
    final StringBuilder ids;

    StatUploadCallback(StatReporter reporter, SQLiteDatabase database, StringBuilder ids) {
        super();
        this.reporter = reporter;
        this.database = database;
        this.ids = ids;
        return;
    }

    private static UploadResponse parseUploadResponse(String response) {
        JSONObject json = null;
        try {
            json = new JSONObject(response);
            UploadResponse result = new UploadResponse();
            result.parse(json);
            return result;
        } catch (JSONException e) {
            // Invalid JSON yields null, and that null is what onSuccess passes to
            // ApValidator.isRetOk.
            return null;
        }
    }

    @Override
    protected final Object parseResponse(String response, boolean isFailure) {
        return parseUploadResponse(response);
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, String rawResponse, Object response) {
        // remove the uploaded rows once the server accepted them
        if (ApValidator.isRetOk((UploadResponse) response) == true) {
            // For ids "3,4,5" this runs DELETE FROM stat_log WHERE id IN (3,4,5).
            this.database.execSQL("DELETE FROM stat_log WHERE id IN (" + ids.toString() + ")");
        }
        return;
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable e, String errorResponse, Object response) {
        // On failure the rows stay in the table, so the next upload resends them if they are under
        // a week old.
        return;
    }
}
