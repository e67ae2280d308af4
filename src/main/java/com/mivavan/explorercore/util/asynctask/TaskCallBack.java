/*
 * Receives progress, success and failure from a BaseTask; SimpleTaskCallback fixes progress to
 * Void and ignores it, so subclasses write only onSuccess and onFail.
 */
package com.mivavan.explorercore.util.asynctask;

public interface TaskCallBack<Report, Result> {
    void onReport(Report report);

    void onSuccess(Result result);

    void onFail(Throwable ex);

    static abstract class SimpleTaskCallback<Result> implements TaskCallBack<Void, Result> {

        @Override
        public void onReport(Void report) {
        }

    }

}
