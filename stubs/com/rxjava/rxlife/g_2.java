/*
 * Replacement for the RxLife library under the shortened name the app also calls it by (com.rxjava.rxlife.g_2
 * = RxLife), which no registry here serves: the same two converters as RxLife.
 */
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.ObservableConverter;

public final class g_2 {

    private g_2() {
    }

    /** See {@link RxLife#c(LifecycleOwner)}. */
    public static <T> ObservableConverter<T, e_2<T>> c(LifecycleOwner owner) {
        return RxLife.c(owner);
    }

    /** See {@link RxLife#d(Scope)}. */
    public static <T> ObservableConverter<T, e_2<T>> d(Scope scope) {
        return RxLife.d(scope);
    }
}
