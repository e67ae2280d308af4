/*
 * Runs background work through AsyncTask and hands the outcome to one optional TaskCallBack on the
 * main thread: progress goes to onReport, and at the end the callback gets either onFail or
 * onSuccess. Subclasses call fail() during their work to switch that final step to onFail.
 */
package com.mivavan.explorercore.util.asynctask;

import android.os.AsyncTask;

abstract public class BaseTask<Params, Report, Result> extends AsyncTask<Params, Report, Result> {
    protected TaskCallBack<Report, Result> mCallback;
    private Throwable mError = null;
    private boolean mIsFailed = false;

    /**
     * Returns this, so the callback can be set in the same expression that creates and starts the
     * task.
     */
    public final BaseTask<Params, Report, Result> setCallback(TaskCallBack<Report, Result> callback) {
        this.mCallback = callback;
        return this;
    }

    @Override
    protected void onProgressUpdate(Report... values) {
        // Only the first value passed to publishProgress is forwarded.
        if (mCallback != null) {
            mCallback.onReport(values[0]);
        }
    }

    @Override
    protected final void onPostExecute(Result result) {
        if (mCallback != null) {
            // When fail() was called, the returned result is ignored and only the stored error is
            // passed on.
            if (mIsFailed)
                mCallback.onFail(mError);
            else
                mCallback.onSuccess(result);
        }
    }

    protected final void fail(String message) {
        fail(new Throwable(message));
    }

    /**
     * This only records the error and does not stop the background work, so the caller must return
     * right after failing.
     */
    protected final void fail(Throwable ex) {
        mIsFailed = true;
        mError = ex;
    }

    public boolean isFailed() {
        return mIsFailed;
    }

    public static abstract class SimpleTask<Params, Result> extends BaseTask<Params, Void, Result> {
    }

    protected void trySleep(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
