package com.bravero.basecommom.net;

import io.reactivex.functions.Consumer;

/**
 * Error callback of a request: turns whatever the request fails with into an {@link ApiException}
 * and delivers it to the one API-error method the implementer overrides ({@code onApiError},
 * {@code onResult}, {@code onSubscribe} or {@code onError(ApiException)}).
 */
public interface Observer extends Consumer<Object> {

    @Override
    default void accept(Object o) throws Exception {
        CallbackHelper.accept(this, o);
    }

    default void onError(Throwable t) throws Exception {
        CallbackHelper.onError(this, t);
    }

    default void onApiError(ApiException e) {
        onResult(e);
    }

    default void onResult(ApiException e) {
        onSubscribe(e);
    }

    default void onSubscribe(ApiException e) {
        onError(e);
    }

    default void onError(ApiException e) {
    }
}
