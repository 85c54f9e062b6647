/*
 * Appends a space and the app's package name to the current user agent, so each further call
 * appends it again.
 */
package com.tortavo.web;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewUtils {

    /**
     * 在UserAgent末尾加上应用的标识(包名)
     */
    public static void appendUserAgent(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setUserAgentString(settings.getUserAgentString() + " " + webView.getContext().getPackageName());
    }
}
