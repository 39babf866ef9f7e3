package com.bravero.basecommom.net;

/**
 * The default bodies of {@link Observer#accept(Object)} and {@link Observer#onError(Throwable)}.
 */
public final class CallbackHelper {

    private CallbackHelper() {
    }

    /** RxJava hands the failure of a request to its error consumer as the value. */
    public static void accept(Observer observer, Object value) throws Exception {
        onError(observer, (Throwable) value);
    }

    /** Turns the failure into an ApiException and delivers it once. */
    public static void onError(Observer observer, Throwable t) throws Exception {
        observer.onError(t instanceof ApiException ? (ApiException) t : new ApiException(t));
    }
}
