/*
 * Opens the address from the "h5_link" extra in a WebView titled by "h5_title"; the page stays
 * blank when the link is missing.
 */
package com.bravero.iktchen.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bravero.basecommom.base.BaseActivity;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.iktchen.R;

/**
 * A web page: the extras "h5_title" (the title) and "h5_link" (the address).
 */
@Route(path = "/main/smart_home/H5Activity")
public class H5Activity extends BaseActivity {

    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5;
    }

    @Override
    protected void initView() {
        webView = findViewById(R.id.web_view);
    }

    @Override
    protected void initData() {
        initTitleBar();
        setTitleText(getIntent().getStringExtra("h5_title"));
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        String link = getIntent().getStringExtra("h5_link");
        if (link != null) {
            webView.loadUrl(link);
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
