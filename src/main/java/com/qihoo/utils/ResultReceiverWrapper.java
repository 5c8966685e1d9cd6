package com.qihoo.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Forwards results to a callback that cancel() can detach, so a result arriving later is dropped
 * instead of delivered.
 */
public class ResultReceiverWrapper extends ResultReceiver {
    /**
     * Create a new ResultReceive to receive results.  Your
     * {@link #onReceiveResult} method will be called from the thread running
     * <var>handler</var> if given, or from an arbitrary thread if null.
     */
    public ResultReceiverWrapper(Handler handler, ResultCallback resultCallback) {
        super(handler);
        mCallback = resultCallback;
    }

    /**
     * Results still arrive after this, but they reach no callback.
     */
    public void cancel() {
        mCallback = null;
    }

    private ResultCallback mCallback;

    public interface ResultCallback {
        void onResult(int resultCode, Bundle resultData);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        // local copy so a concurrent cancel() cannot null it between check and call
        ResultCallback callback = mCallback;
        if (callback != null) {
            callback.onResult(resultCode, resultData);
        }
    }


}
