/*
 * Runnable that MainWebView.loadUrl posts to the WebView's queue. When run, it loads the URL with
 * two extra request headers: a Referer of no-referrer, and a TJID taken from MyApplication.getTjid
 * for the app context.
 */
package com.tortavo.view;

import com.tortavo.MyApplication;
import com.tortavo.util.Logger;

import java.util.HashMap;
import java.util.Map;

class LoadUrlTask implements Runnable {
    final MainWebView webView;
    final String url;

    LoadUrlTask(MainWebView mainWebView, String url) {
        webView = mainWebView;
        this.url = url;
    }

    @Override
    public void run() {
        Logger.debug("MainWebView", "http url:" + url);
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("Referer", "no-referrer");
        extraHeaders.put("TJID", MyApplication.getTjid(MyApplication.getContext()));
        webView.mWebView.loadUrl(url, extraHeaders);
    }
}
