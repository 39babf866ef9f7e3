package com.bravero.basecommom.http;

import com.bravero.basecommom.net.ApiException;

import io.reactivex.functions.Consumer;

/**
 * Error callback of a request written as one lambda or method reference taking the
 * {@link ApiException} that the failure is turned into.
 */
public interface OnError extends Consumer<Throwable> {

    @Override
    default void accept(Throwable t) throws Exception {
        onError(t instanceof ApiException ? (ApiException) t : new ApiException(t));
    }

    void onError(ApiException e) throws Exception;
}
