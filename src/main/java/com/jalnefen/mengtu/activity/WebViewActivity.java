/*
 * Loads the URL from the "content" extra into the screen's WebView. Setting a plain WebViewClient
 * keeps followed links loading inside this WebView instead of handing them to another app.
 */
package com.jalnefen.mengtu.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnefen.mengtu.R;
import com.jalnefen.mengtu.base.BaseActivity;

/**
 * Shows the page at the intent's "content" URL.
 */
public class WebViewActivity extends BaseActivity {
    private WebView web_view;

    @Override
    protected int getContentView() {
        return R.layout.webview_layout;
    }

    @Override
    protected void initView() {
        web_view = (WebView) findViewById(R.id.web_view);
    }

    @Override
    protected void initListener() {
        web_view.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        web_view.loadUrl(getIntent().getStringExtra("content"));
    }
}
