/*
 * Runs an AppInstaller query in the background with the constructor's context and query string. It
 * stores the Boolean outcome in Settings.queryResult and returns it, after which the base class
 * dismisses the dialog.
 */
package com.jalreren.client.task;

import android.content.Context;

import com.jalreren.client.app.AppInstaller;
import com.jalreren.client.util.Settings;

public final class QueryTask extends ProgressTask {
    private Context context;
    private String query;

    public QueryTask(Context context, String query) {
        super(context);
        this.context = context;
        this.query = query;
    }

    protected final Boolean runInBackground(String... args) {
        Boolean result = new AppInstaller().query(this.context, this.query);

        // Stored before returning, so Settings.queryResult is already set when onTaskResult runs.
        Settings.queryResult = result;

        return result;
    }

    protected final void onTaskResult(Boolean result) {
        super.onTaskResult(result);
    }
}
