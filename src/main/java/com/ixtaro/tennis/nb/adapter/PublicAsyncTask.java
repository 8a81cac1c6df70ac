/*
 * Wraps AsyncTask so a LoadingDialog is shown while a task runs when loadingable is true. The
 * dialog is created and shown in onPreExecute and dismissed in onPostExecute or onCancelled.
 * Subclasses supply the work by overriding doInBackground, and the getters let them reach the
 * context and flag.
 */
package com.ixtaro.tennis.nb.adapter;

import android.content.Context;
import android.os.AsyncTask;

import com.ixtaro.tennis.nb.dialog.LoadingDialog;

/**
 * AsyncTask 配合loadingdialog
 */
public class PublicAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private Context mContext;
    private boolean loadingable;
    /**
     * Stays null when loadingable is false, which the dismiss paths check before use.
     */
    private LoadingDialog dialog;

    public PublicAsyncTask(Context mContext, boolean loadingable) {
        this.mContext = mContext;
        this.loadingable = loadingable;
    }

    public Context getMContext() {
        return mContext;
    }

    public boolean isLoadingable() {
        return loadingable;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (loadingable) {
            // Built in onPreExecute, which runs on the UI thread, so the dialog is created and
            // shown there.
            dialog = new LoadingDialog(mContext);
            dialog.show();
        }
    }

    @Override
    protected Result doInBackground(Params... params) {
        // Default work does nothing and yields null; subclasses override it.
        return null;
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        // Subclasses that override this must call super, or the dialog is never dismissed.
        if (loadingable && dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onCancelled(Result result) {
        super.onCancelled(result);
        // onPostExecute is not called after cancel, so the dialog is dismissed here too.
        if (loadingable && dialog != null) {
            dialog.dismiss();
        }
    }
}
