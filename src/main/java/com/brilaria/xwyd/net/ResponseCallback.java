/*
 * Receives one request's outcome: a response, an error, or completion.
 */
package com.brilaria.xwyd.net;

import com.brilaria.xwyd.model.Response;

public interface ResponseCallback {
    void onSuccess(Response response);

    void onError(Throwable e);

    void onComplete();
}
