package com.qihoo.utils.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

public class ThreadUtils {

    /** A value computed on the main thread. */
    public interface GetValue<T> {
        T getValue();
    }

    /**
     * Computes the value on the main thread and waits for it: at once when called there, else
     * posted to the main looper. An exception from getValue, or an interrupted wait, gives
     * defValue.
     */
    public static <T> T runForValue(final GetValue<T> getter, final T defValue) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            try {
                return getter.getValue();
            } catch (RuntimeException e) {
                e.printStackTrace();
                return defValue;
            }
        }
        final Object[] result = new Object[]{defValue};
        final CountDownLatch done = new CountDownLatch(1);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    result[0] = getter.getValue();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    done.countDown();
                }
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return defValue;
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }
}
