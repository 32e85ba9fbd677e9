/*
 * Routes the events of one request to overridable hooks: onError(Throwable) forwards to
 * onFailure(Throwable), onFailed calls onFailure(), onDataError and onError() in that order, and
 * onNoNetwork calls onNetworkError then onStart. Every hook except onSuccess has an empty default,
 * so a subclass overrides only the names it needs. getErrorMsg returns the first non-empty of
 * three message getters, and end runs the teardown hooks last.
 */
package com.brilaria.xwyd.net;

import android.text.TextUtils;

import com.brilaria.xwyd.model.Response;

/**
 * Callback of one API request. RetrofitManager calls onSuccess, onFailed, onError(Throwable),
 * onComplete and onNoNetwork, then end(); the other hooks are the names screens override for the
 * same events, reached from those defaults.
 */
public abstract class ResponseCallback2 {

    /** code 200; the data is already decrypted. */
    public abstract void onSuccess(Response response);

    /** Transport/Rx error. */
    public void onError(Throwable e) {
        onFailure(e);
    }

    /** Server refused (code != 200) or empty body. */
    public void onFailed() {
        onFailure();
        onDataError();
        onError();
    }

    /** Offline: nothing else follows but end(). */
    protected void onNoNetwork() {
        onNetworkError();
        onStart();
    }

    /** Fallback toast text when the server sends no message. */
    public String getErrorMsg() {
        // Checked in this order: getErrorMessage, then getFailMessage, then errorMessage. All
        // three return null unless overridden, so with no overrides the result is null.
        if (!TextUtils.isEmpty(getErrorMessage())) return getErrorMessage();
        if (!TextUtils.isEmpty(getFailMessage())) return getFailMessage();
        return errorMessage();
    }

    public void onFailure(Throwable e) {
    }

    public void onFailure() {
    }

    public void onDataError() {
    }

    protected void onError() {
    }

    /** After every reply (success or failure). */
    protected void onComplete() {
    }

    protected void onStart() {
    }

    public void onNetworkError() {
    }

    protected void onFinish() {
    }

    protected void onCancel() {
    }

    protected void release() {
    }

    public String getErrorMessage() {
        return null;
    }

    public String getFailMessage() {
        return null;
    }

    public String errorMessage() {
        return null;
    }

    public String getTag() {
        return null;
    }

    /** End of every request: after onComplete, onError(Throwable) or onNoNetwork. */
    final void end() {
        // Package-private and final, so subclasses cannot change this step; onFinish, onCancel and
        // release always run in this fixed order.
        onFinish();
        onCancel();
        release();
    }
}
