package com.bravero.basecommom.mvp.persenter;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.rxjava.rxlife.BaseScope;

/**
 * Base of every presenter. It is the lifetime scope of its requests, which end with the owner; the
 * attached view is let go when the owner is destroyed, so a late response finds it null.
 */
public class BasePresenter<V> extends BaseScope {

    protected V mView;

    /** The host activity. */
    protected Activity activity;

    public BasePresenter(LifecycleOwner owner) {
        super(owner);
        setHost(owner);
    }

    public void attachView(V v) {
        mView = v;
        if (activity == null) {
            setHost(v);
        }
    }

    private void setHost(Object owner) {
        Activity host = owner instanceof Activity ? (Activity) owner
                : owner instanceof Fragment ? ((Fragment) owner).getActivity() : null;
        activity = host;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        super.onStateChanged(source, event);
        if (event == Lifecycle.Event.ON_DESTROY) {
            mView = null;
        }
    }
}
