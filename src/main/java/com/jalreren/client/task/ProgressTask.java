/*
 * Base AsyncTask for the task package. Subclasses override runInBackground for the background work
 * and onTaskResult to receive its Boolean on the UI thread. The base onTaskResult dismisses the
 * ProgressDialog made in the constructor.
 */
package com.jalreren.client.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public class ProgressTask extends AsyncTask {
    private Context context;
    private ProgressDialog dialog;
    private  String message = "通讯中,请稍候...";
    private boolean done = false;

    public ProgressTask(Context context) {
        this.context = context;
        // The dialog is created here but never shown by this class; onTaskResult only dismisses
        // it.
        this.dialog = new ProgressDialog(this.context);
    }

    protected Boolean runInBackground(String... params) {
        return true;
    }

    protected void onTaskResult(Boolean result) {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Delegates to runInBackground, whose Boolean becomes the result handed to onPostExecute.
        return this.runInBackground((String[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // The result is cast back to Boolean for onTaskResult.
        this.onTaskResult((Boolean) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
