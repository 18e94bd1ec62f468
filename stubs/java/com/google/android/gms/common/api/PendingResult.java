// Stand-in for com.google.android.gms.common.api.PendingResult (Google Play services base), which
// cannot run here. The stand-in APIs answer at once, so the result is already known; a callback
// gets it on the main looper, as with the real one. The public constructor is the stand-in's own.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
