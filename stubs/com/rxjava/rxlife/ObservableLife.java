/*
 * Replacement for RxLife's bound Observable (com.rxjava.rxlife.ObservableLife), which no registry here serves:
 * its subscriptions are handed to the scope, which disposes them when it ends.
 */
package com.rxjava.rxlife;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public final class ObservableLife<T> {

    private final Observable<T> upstream;
    private final Scope scope;

    ObservableLife(Observable<T> upstream, Scope scope) {
        this.upstream = upstream;
        this.scope = scope;
    }

    /** Subscribes with a value callback only; a failure goes to RxJava's error handler. */
    public Disposable subscribe(Consumer<? super T> onNext) {
        return bound().subscribe(onNext);
    }

    /** Subscribes with a value and an error callback. */
    public Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return bound().subscribe(onNext, onError);
    }

    private Observable<T> bound() {
        return upstream.doOnSubscribe(scope::onScopeStart).doOnTerminate(scope::onScopeEnd);
    }
}
