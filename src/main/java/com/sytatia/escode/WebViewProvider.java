/*
 * Builds WebViews that carry a plain WebViewClient, so a tapped link loads inside the same WebView
 * instead of being handed to another app.
 */
package com.sytatia.escode;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tellenix.contract.IWebViewProvider;

import javax.inject.Inject;

/**
 * WebViews that open their links in place.
 */
public class WebViewProvider implements IWebViewProvider {

    @Inject
    public WebViewProvider() {
    }

    @Override
    public WebView getWebView(Context context, AttributeSet attrs) {
        final WebView webView = new WebView(context, attrs);
        webView.setWebViewClient(new WebViewClient());
        return webView;
    }
}
