/*
 * Background task that first scans the given path with AppScanner, then runs Updater.update with
 * the same context, cache and path. It reports true once both calls finish.
 */
package com.jalreren.client.task;

import android.content.Context;

import com.jalreren.client.Updater;
import com.jalreren.client.app.AppScanner;

import lib.cache.bitmap.BitmapCache;

public final class SyncTask extends ProgressTask {
    private BitmapCache cache;
    private Context context;
    private String path;

    public SyncTask(Context context, String path, BitmapCache cache) {
        super(context);
        this.context = context;
        this.cache = cache;
        this.path = path;
    }

    protected final Boolean runInBackground(String... args) {
        new AppScanner().scan(this.context, this.path);

        Updater.update(this.context, this.cache, this.path);

        // The result does not depend on what the scan or the update found.
        return true;
    }

    protected final void onTaskResult(Boolean result) {
        super.onTaskResult(result);
    }
}
