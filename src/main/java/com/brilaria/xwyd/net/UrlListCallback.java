/*
 * Callback for the host-list reply. Only onSuccess must be implemented; every other hook does
 * nothing by default, except onNoNetwork, which forwards to onFailure.
 */
package com.brilaria.xwyd.net;

import com.brilaria.xwyd.model.UrlListResponse;

/**
 * Callback of the host-list request (RetrofitManager.fetchUrlList).
 */
public abstract class UrlListCallback {

    public abstract void onSuccess(UrlListResponse response);

    public void onError(Throwable e) {
    }

    public void onFailure() {
    }

    public void onComplete() {
    }

    public void onStart() {
    }

    /** Offline: treated as a failure so the caller can go on. */
    public void onNoNetwork() {
        onFailure();
    }
}
