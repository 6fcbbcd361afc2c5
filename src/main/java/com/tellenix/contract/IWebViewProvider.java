package com.tellenix.contract;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Gives the pages a WebView set up the app's way.
 */
public interface IWebViewProvider {

    WebView getWebView(Context context, AttributeSet attrs);
}
