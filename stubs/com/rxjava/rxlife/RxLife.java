/*
 * Replacement for the RxLife library (com.rxjava.rxlife.RxLife), which no registry here serves: binds an
 * Observable's subscription to a lifecycle owner or a scope, so that it is disposed when that ends.
 */
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.ObservableConverter;

public class RxLife {

    /** For {@code observable.as(...)}: the subscription ends when the owner (an activity) is destroyed. */
    public static <T> ObservableConverter<T, ObservableLife<T>> as(LifecycleOwner owner) {
        return as(new BaseScope(owner));
    }

    /** For {@code observable.as(...)}: the subscription ends with the scope (a presenter). */
    public static <T> ObservableConverter<T, ObservableLife<T>> as(Scope scope) {
        return upstream -> new ObservableLife<>(upstream, scope);
    }
}
