package com.tellenix.contract.util;

import android.content.Context;
import android.os.AsyncTask;

import com.pokercc.views.LoadingDialog;

/**
 * An AsyncTask that shows a loading dialog with its message while it works.
 */
public abstract class LoadingAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private final LoadingDialog loadingDialog;

    public LoadingAsyncTask(Context context, String message) {
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage(message);
    }

    /**
     * Shows the dialog and starts the work.
     */
    @SafeVarargs
    public final void startWork(Params... params) {
        loadingDialog.show();
        execute(params);
    }

    @Override
    protected void onPostExecute(Result result) {
        loadingDialog.dismiss();
    }

    @Override
    protected void onCancelled() {
        loadingDialog.dismiss();
    }
}
