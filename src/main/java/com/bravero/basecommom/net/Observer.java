package com.bravero.basecommom.net;

import io.reactivex.functions.Consumer;

/**
 * Error callback of a request: turns whatever the request fails with into an {@link ApiException}
 * and delivers it to {@link #onError(ApiException)}, which the implementer overrides.
 */
public interface Observer extends Consumer<Object> {

    @Override
    default void accept(Object o) throws Exception {
        CallbackHelper.accept(this, o);
    }

    default void onError(Throwable t) throws Exception {
        CallbackHelper.onError(this, t);
    }

    default void onError(ApiException e) {
    }
}
