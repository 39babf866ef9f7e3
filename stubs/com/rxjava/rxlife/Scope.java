/*
 * Replacement for the RxLife library (com.rxjava.rxlife), which no registry here serves:
 * the lifetime that a subscription made with RxLife is bound to.
 */
package com.rxjava.rxlife;

import io.reactivex.disposables.Disposable;

public interface Scope {

    /** A subscription bound to this scope has started. */
    void onScopeStart(Disposable d);

    /** The subscription has ended on its own (completed or failed). */
    void onScopeEnd();
}
