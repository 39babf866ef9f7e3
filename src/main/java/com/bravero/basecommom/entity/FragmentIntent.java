package com.bravero.basecommom.entity;

import android.os.Bundle;

/**
 * EventBus event asking a host activity to switch its fragment page. The code names the page
 * (odd codes are the left side, even codes the right side); the bundle, if any, goes to the page.
 * With notShow the host updates its page stack and remembered page but leaves the visible page.
 */
public class FragmentIntent {

    private int intent_url;
    private Bundle bundle;
    private boolean notShow;

    public FragmentIntent(int intent_url) {
        this.intent_url = intent_url;
    }

    public FragmentIntent(int intent_url, Bundle bundle) {
        this.intent_url = intent_url;
        this.bundle = bundle;
    }

    public FragmentIntent(boolean notShow, int intent_url) {
        this.notShow = notShow;
        this.intent_url = intent_url;
    }

    public int getIntent_url() {
        return intent_url;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public boolean isNotShow() {
        return notShow;
    }
}
