/*
 * Replacement for RxLife's bound Observable (com.rxjava.rxlife.ObservableLife, called here under its shortened
 * name e_2), which no registry here serves: its subscriptions are handed to the scope, which disposes them
 * when it ends.
 */
package com.rxjava.rxlife;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public final class e_2<T> {

    private final Observable<T> upstream;
    private final Scope scope;

    e_2(Observable<T> upstream, Scope scope) {
        this.upstream = upstream;
        this.scope = scope;
    }

    /** Subscribes with a value callback only; a failure goes to RxJava's error handler (subscribe). */
    public Disposable a(Consumer<? super T> onNext) {
        return bound().subscribe(onNext);
    }

    /** Subscribes with a value and an error callback (subscribe). */
    public Disposable b(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return bound().subscribe(onNext, onError);
    }

    private Observable<T> bound() {
        return upstream.doOnSubscribe(scope::onScopeStart).doOnTerminate(scope::onScopeEnd);
    }
}
