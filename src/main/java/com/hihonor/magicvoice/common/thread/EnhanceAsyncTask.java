/*
 * Runs doInBackground on the shared thread pool, then onPostExecute on the main thread. One
 * runnable does both: its first run, on a pool thread, stores the result in uiResult and posts
 * itself to the main handler; its second run finds itself on the main looper and hands uiResult
 * over.
 */
package com.hihonor.magicvoice.common.thread;

/**
 * 代替{@link android.os.AsyncTask}
 *
 */
public abstract class EnhanceAsyncTask<Result> {
    private final EnhanceRunnable mJobRunnable;
    private final EnhanceHandler mMainHandler;

    public EnhanceAsyncTask(String jobName) {
        mMainHandler = EnhanceHandler.createMainHandler(jobName);
        mJobRunnable = new EnhanceRunnable(jobName) {
            Result uiResult;

            @Override
            public void doRun() {
                if (mMainHandler.isRunInSelf()) {
                    onPostExecute(uiResult);
                    return;
                }
                uiResult = doInBackground();
                mMainHandler.post(this); // 回到主线程，执行onPostExecute
            }
        };
    }

    public void execute() {
        EnhanceThreadPools.execute(mJobRunnable);
    }

    protected abstract Result doInBackground();

    protected abstract void onPostExecute(Result result);
}
