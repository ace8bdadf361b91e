package com.pribefen.shout.api;

import com.pribefen.shout.events.ApiErrorEvent;
import com.pribefen.shout.logging.BusProvider;

import retrofit.Callback;
import retrofit.RetrofitError;

/**
 * A callback that is meant to be used for the retrofit API calls.
 */
public abstract class ErrorReportingCallback<T> implements Callback<T> {
    /**
     * Posted with every failure so that subscribers can tell which request failed.
     */
    private int callId;

    public ErrorReportingCallback(int id) {
        callId = id;
    }

    /**
     * Only failure is handled here. Subclasses must supply success.
     */
    @Override
    public void failure(RetrofitError retrofitError) {
        BusProvider.post(new ApiErrorEvent(retrofitError, callId));
    }

}
