package com.jalsatro.bxtrip.api;

/**
 * Receives the reply of a call run by RequestManager, under the request code the caller gave.
 * onSuccess gets the reply body (the envelope with code, msg, data); onError a failed request;
 * onCancel a call cancelled before its reply came.
 */
public interface ResultListener<T> {

    void onSuccess(T result, int requestCode);

    void onError(int requestCode);

    void onCancel(int requestCode);
}
