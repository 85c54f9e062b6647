/*
 * Routes the main WebView's loading events. Requests for mmbiz.qpic.cn resources are fetched
 * natively with an empty Referer. Certain URL schemes and prefixes are passed to other apps
 * instead of being loaded. Page start and finish events update the owning MainWebView's back,
 * share and progress UI. On finish it also loads, once, any pending URL left in AppRegistry.
 */
package com.tortavo.view;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.tortavo.MyApplication;
import com.tortavo.config.AppRegistry;
import com.tortavo.util.Logger;
import com.tortavo.util.StringUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

class MainWebViewClient extends WebViewClient {
    final MainWebView webView;

    MainWebViewClient(MainWebView mainWebView) {
        webView = mainWebView;
    }

    /**
     * Used on API 21 and later, where WebView calls this overload instead of the String one. Only
     * GET requests whose URL contains mmbiz.qpic.cn are fetched here; any other request, or any
     * failure while opening the connection, returns null so WebView loads it normally.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (request != null && request.getUrl() != null && request.getMethod().equalsIgnoreCase("get") && request
                    .getUrl().toString().indexOf("mmbiz.qpic.cn") > -1) {
                URLConnection conn = null;
                try {
                    URL url = new URL(request.getUrl().toString());
                    Logger.debug("MainWebView", "started url：" + url);
                    conn = url.openConnection();
                    // The native fetch sends an empty Referer instead of the page's address.
                    conn.setRequestProperty("Referer", "");
                    // getInputStream performs the request, and the stream is returned to WebView
                    // as the response body.
                    return new WebResourceResponse(conn.getContentType(), conn.getHeaderField("encoding"), conn
                            .getInputStream());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * 拦截微信图片的referer
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Path for API levels below 21: the same fetch, but any request method matches, since only
        // the URL is known.
        if (url.indexOf("mmbiz.qpic.cn") > -1) {
            URLConnection conn = null;
            try {
                URL url1 = new URL(url);
                Logger.debug("MainWebView", "started url：" + url);
                conn = url1.openConnection();
                conn.setRequestProperty("Referer", "");
                return new WebResourceResponse(conn.getContentType(), conn.getHeaderField("encoding"), conn
                        .getInputStream());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns true when the app handles the URL itself and false to let WebView load it.
     * mqqopensdkapi and portal URLs become intents started below. WeChat profile pages launch
     * WeChat's main screen directly. tbopen links are swallowed, and every other URL returns
     * false.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Intent intent = null;
        if (url.startsWith("mqqopensdkapi://")) { //跳转QQ
            intent = new Intent();
            Logger.debug("openQQ", url);
            // Looks for the marker k%253D; adding 6 to its index skips the marker, so for a URL
            // ending in k%253DABC the rewritten URL ends in %26k%3DABC.
            int i = url.indexOf("k%253D");
            if (i != -1) {
                url = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + url.substring
                        (i + 6, url.length());
            }
            intent.setData(Uri.parse(url));
        } else {
            if (url.startsWith("https://www.portal.example")) {
                // ACTION_VIEW passes the URL to whichever app handles it, usually a browser,
                // instead of this WebView.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            } else if (url.startsWith("https://mp.weixin.qq.com/mp/profile_ext")) {
                try {
                    Intent intentOpenWx = new Intent("android.intent.action.MAIN");
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intentOpenWx.addCategory("android.intent.category.LAUNCHER");
                    intentOpenWx.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentOpenWx.setComponent(cmp);
                    // Started from the application context, which is why it needs the NEW_TASK
                    // flag; if WeChat's launcher activity is missing, a toast asks the user to
                    // install it.
                    MyApplication.getContext().startActivity(intentOpenWx);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MyApplication.getContext(), "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_LONG).show();
                }
                return true;
            } else if (url.startsWith("tbopen://")) {
                // Returning true with no intent stops WebView from loading the tbopen link, and
                // nothing else happens.
                return true;
            } else {
                return false;
            }
        }
        if (intent != null) {
            // NEW_TASK is required because the application context is not an Activity; a missing
            // handler is only logged.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                MyApplication.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        return true;
    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Share is hidden while a page loads; onPageFinished decides again.
        if (webView.mOnMainWebViewListener != null) {
            webView.mOnMainWebViewListener.OnIsShowShareBtn(false);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Recomputes back and share visibility from the finished page's URL and history.
        webView.isCanGoBack();
        if (webView.mProgressBar.getVisibility() == View.VISIBLE) {
            // Hides the bar that MyWebChromeClient.onProgressChanged made visible.
            webView.mProgressBar.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(AppRegistry.pendingUrl)) {            //加载待跳转的地址后清空
            webView.loadUrl(AppRegistry.pendingUrl);
            // Cleared right after the load is queued. Because loadUrl only posts the load, this
            // finish does not see it, and the pending page's own finish finds the field empty, so
            // the page loads only once.
            AppRegistry.pendingUrl = "";
        }
        Logger.debug("MainWebView", "onPageFinished:" + url);

    }
}
